package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import f5.ConfigKey

@Keep
data class AdMasterInfo(
    @ConfigKey("adSwitch") var adSwitch: Boolean = true,
)
