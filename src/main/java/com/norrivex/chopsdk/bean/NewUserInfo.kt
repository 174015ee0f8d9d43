/*
 * Groups abslot, did, a Long generation time and a String install time, all nullable.
 */
package com.norrivex.chopsdk.bean

import androidx.annotation.Keep

@Keep
data class NewUserInfo(
    var abslot: Int? = 0,
    var did: String? = "",
    var gen_time: Long? = 0L,
    var install_time: String? = "",
)
