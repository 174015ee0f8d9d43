/*
 * Carries a numeric status, a message and a string data payload; status defaults to zero.
 */
package com.norrivex.chopsdk.bean

import androidx.annotation.Keep

@Keep
data class ApiResponse(
    var status: Int = 0,
    var msg: String? = "",
    var data: String? = "",
)
