/*
 * Pairs a revenue event name and token with a float base value.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

@Keep
data class RevenueRepeatEvent(
    val event: String,
    val token: String,
    val base: Float,
)
