/*
 * Describes a subscription check result: validity, expiry and cancel times, product, order, price
 * and currency.
 */
package com.norrivex.chopsdk.bean

import androidx.annotation.Keep

/**
 * Only is_valid is non-null, defaulting to false; every other property may be null.
 */
@Keep
data class SubCheckInfo(
    var is_valid: Boolean = false,
    var expire_at: Long? = 0L,
    var product_id: String? = "",
    var did: String? = "",
    var uid: String? = "",
    var order_id: String? = "",
    var price: String? = "",
    var currency: String? = "",
    var ori_transaction_id: String? = "",
    var cancel_at: Long? = 0L,
)
