/*
 * Public holder for the login result handed to SDK callers, with equality, hashing and text form
 * written out by hand over the four fields.
 */
package com.norrivex.chopsdk.base.user

import androidx.annotation.Keep
import strings.StringDecoder

/**
 * @Description 用户信息（用于SDK对外）
 */
@Keep
data class IdleChopUserInfo(
    var token: String?,
    var uid: String?,
    var identity_type: String?,
    var is_new: Boolean?
) {
    /**
     * Compares all four fields with ==, so two fields that are both null count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdleChopUserInfo) return false
        if (token != other.token) return false
        if (uid != other.uid) return false
        if (identity_type != other.identity_type) return false
        if (is_new != other.is_new) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0. For example, if only token is set the result is 29791 (31 cubed)
        // times its hash. Fields are var, so the hash changes when one is reassigned.
        var result = token?.hashCode() ?: 0
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (identity_type?.hashCode() ?: 0)
        result = 31 * result + (is_new?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Places decoded fragments between the fields and ends with ')'. A null field prints as
        // null.
        return StringDecoder.decode("") + token + StringDecoder.decode("") + uid +
            StringDecoder.decode("") + identity_type + StringDecoder.decode("") + is_new + ")"
    }
}
