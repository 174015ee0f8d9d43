/*
 * Registers a caller's attribution listener with the AdjustAttribution2 service, which is obtained
 * lazily from ServiceProvider. The registration and each attribution received are logged.
 */
package com.norrivex.chopsdk.base.third

import androidx.annotation.Keep
import app.attribution.AdjustAttribution2
import app.service.ServiceProvider
import strings.StringDecoder
import logging.Logger

/**
 * @Description 第三方服务接口
 */
class IdleChopThirdService {

    private val logTag = StringDecoder.decode("")
    private val thirdServiceLazy = lazy {
        ServiceProvider.getService(AdjustAttribution2::class.java)
    }

    /**
     * 添加 Adjust 归因监听
     */
    @Keep
    fun addAdjustListener(listener: IIdleChopAdjustListener?) {
        Logger.log(logTag, StringDecoder.decode(""))
        // Each call passes a new callback to the service. With a null listener the logging
        // callback is still registered but forwards nothing.
        thirdServiceLazy.value.setAttributionListener { attribution ->
            Logger.log(logTag, StringDecoder.decode("") + attribution)
            listener?.onAttributionChanged(attribution)
        }
    }

}
