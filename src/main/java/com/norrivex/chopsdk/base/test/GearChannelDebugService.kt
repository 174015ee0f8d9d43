/*
 * Reports a channel string through the Reporter service, which is looked up on the first
 * updateChannel call and then reused for later calls.
 */
package com.norrivex.chopsdk.base.test

import androidx.annotation.Keep
import app.attribution.Reporter
import app.service.ServiceProvider

/**
 * @Description 渠道调试逻辑
 */
class GearChannelDebugService {

    private val channelDebugLazy = lazy {
        ServiceProvider.getService(Reporter::class.java)
    }

    /**
     * 上报渠道信息
     * @param channel 渠道
     */
    @Keep
    fun updateChannel(channel: String) {
        channelDebugLazy.value.report(channel)
    }

}
