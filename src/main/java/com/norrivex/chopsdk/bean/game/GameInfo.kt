/*
 * Holds a mutable current-level string; toString places that level after a decoded prefix.
 */
package com.norrivex.chopsdk.bean.game

import androidx.annotation.Keep
import strings.StringDecoder

@Keep
data class GameInfo(
    var curLevel: String = StringDecoder.decode("")
) {
    override fun toString(): String {
        return """${StringDecoder.decode("")}$curLevel)"""
    }
}
