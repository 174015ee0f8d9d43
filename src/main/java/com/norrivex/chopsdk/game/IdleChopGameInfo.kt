/*
 * Carries the current level a game watcher reports; toString places that level after a decoded
 * prefix.
 */
package com.norrivex.chopsdk.game

import androidx.annotation.Keep
import strings.StringDecoder

@Keep
data class IdleChopGameInfo(
    var curLevel: String = StringDecoder.decode("")
) {
    override fun toString(): String {
        return """${StringDecoder.decode("")}$curLevel)"""
    }
}
