/*
 * Holds two install-referrer fields, each nullable and defaulting to an empty string.
 */
package com.norrivex.chopsdk.bean

import androidx.annotation.Keep

@Keep
data class AdjustInfo(
    var fb_install_referrer_publisher_platform: String? = "",
    var fb_install_referrer_campaign_group_name: String? = "",
)
