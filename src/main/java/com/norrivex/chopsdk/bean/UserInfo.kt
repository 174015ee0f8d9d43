/*
 * Unlike the other beans, all four properties are required and non-null, with no defaults.
 */
package com.norrivex.chopsdk.bean

import androidx.annotation.Keep

@Keep
data class UserInfo(
    var identity_type: String,
    var is_new: Boolean,
    var token: String,
    var uid: String,
)
