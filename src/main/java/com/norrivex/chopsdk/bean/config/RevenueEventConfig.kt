package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

import f5.c_2

@Keep
data class RevenueEventConfig(
    var switch: Boolean = true,
    @c_2(value = "only_revenue_event_list")
    var onlyEventList: List<RevenueOnlyEvent> = ArrayList(),
    @c_2(value = "repeat_revenue_event_list")
    var repeatEventList: List<RevenueRepeatEvent> = ArrayList()
)
