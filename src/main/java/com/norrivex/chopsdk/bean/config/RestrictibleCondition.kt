/*
 * Pairs a payload of type T with an optional list of filter conditions, both read from JSON.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RestrictibleCondition<T>(
    @SerializedName(value = "conditions")
    val conditions: List<FilterCondition>?,
    @SerializedName(value = "data")
    val data: T,
)
