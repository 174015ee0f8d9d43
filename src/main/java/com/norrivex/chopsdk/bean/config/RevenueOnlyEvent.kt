/*
 * Describes a revenue event by name and token, with a float limit.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

@Keep
data class RevenueOnlyEvent(
    val event: String,
    val token: String,
    val limit: Float,
)
