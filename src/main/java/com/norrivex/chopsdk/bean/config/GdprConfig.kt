package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import f5.ConfigKey
import h9.StringDecoder

@Keep
data class GdprConfig(
    @ConfigKey("gdpr_switch")var gdprSwitch: Boolean = false,
    @ConfigKey("gdpr_cou_list")var GdprCouList: MutableList<String>? = arrayListOf(StringDecoder.decode("")),
)
