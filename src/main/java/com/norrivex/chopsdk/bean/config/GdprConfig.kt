/*
 * Holds GDPR settings from JSON: a switch that is off by default, and a mutable, nullable country
 * list seeded with one StringDecoder entry.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import strings.StringDecoder

@Keep
data class GdprConfig(
    @SerializedName("gdpr_switch")var gdprSwitch: Boolean = false,
    @SerializedName("gdpr_cou_list")var GdprCouList: MutableList<String>? = arrayListOf(StringDecoder.decode("")),
)
