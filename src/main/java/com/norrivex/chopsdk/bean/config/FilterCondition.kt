package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import f5.ConfigKey
import h9.StringDecoder

@Keep
data class FilterCondition(
    @ConfigKey("operator") val operator: String = StringDecoder.decode(""),
    @ConfigKey("restrict") val restrict: String = StringDecoder.decode(""),
    @ConfigKey("key") val key: String,
    @ConfigKey("list") val list: List<String>,
)
