/*
 * Holds revenue event settings: an on/off switch plus lists of one-time and repeating revenue
 * events.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and Gson keeps these defaults
 * for absent keys.
 */
@Keep
data class RevenueEventConfig(
    var switch: Boolean = true,
    @SerializedName(value = "only_revenue_event_list")
    var onlyEventList: List<RevenueOnlyEvent> = ArrayList(),
    @SerializedName(value = "repeat_revenue_event_list")
    var repeatEventList: List<RevenueRepeatEvent> = ArrayList()
)
