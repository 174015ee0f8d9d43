/*
 * Holds lists of scene tags and formats. Scenes default to twelve ConfigTag tags in a fixed order,
 * and formats start empty.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

/**
 * This is not a data class, so equality is by identity and no copy exists.
 */
@Keep
class PreloadControl(
    var scene:ArrayList<String> = arrayListOf(
            ConfigTag.ConfigTagA.tag,
            ConfigTag.ConfigTagB.tag,
            ConfigTag.ConfigTagH.tag,
            ConfigTag.ConfigTagC.tag,
            ConfigTag.ConfigTagL.tag,
            ConfigTag.ConfigTagD.tag,
            ConfigTag.ConfigTagE.tag,
            ConfigTag.ConfigTagJ.tag,
            ConfigTag.ConfigTagK.tag,
            ConfigTag.ConfigTagF.tag,
            ConfigTag.ConfigTagI.tag,
            ConfigTag.ConfigTagG.tag
        ),
    var format:ArrayList<String> = ArrayList()){
}
