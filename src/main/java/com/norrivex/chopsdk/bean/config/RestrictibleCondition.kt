package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

import f5.c_2

@Keep
data class RestrictibleCondition<T>(
    @c_2(value = "conditions")
    val conditions: List<FilterCondition>?,
    @c_2(value = "data")
    val data: T,
)
