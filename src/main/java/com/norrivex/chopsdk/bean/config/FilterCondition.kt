/*
 * Describes one filter rule read from JSON: a key and a list of string values. Its operator and
 * restriction default to StringDecoder output.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import strings.StringDecoder

@Keep
data class FilterCondition(
    @SerializedName("operator") val operator: String = StringDecoder.decode(""),
    @SerializedName("restrict") val restrict: String = StringDecoder.decode(""),
    @SerializedName("key") val key: String,
    @SerializedName("list") val list: List<String>,
)
