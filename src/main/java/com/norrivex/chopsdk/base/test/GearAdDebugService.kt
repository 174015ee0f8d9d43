/*
 * Forwards ad test-device and mediation-debugger calls to an AdProvider that is looked up once
 * through ServiceProvider. When the lookup yields null, every call does nothing: getTestDevice
 * returns null and the other three return Unit.
 */
package com.norrivex.chopsdk.base.test

import android.content.Context
import androidx.annotation.Keep
import app.service.ServiceProvider
import app.provider.AdProvider

/**
 * @Description 广告调试接口代理
 */
class GearAdDebugService {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls do one lookup, and a null
     * result is cached and never retried.
     */
    private val adDebugLazy = lazy {
        ServiceProvider.getService(AdProvider::class.java)
    }

    private fun getAdDebugApi(): AdProvider? = adDebugLazy.value

    /**
     * 获取测试设备 ID
     * @param mediationTag 广告平台标识
     */
    @Keep
    fun getTestDevice(mediationTag: String): String?
        = getAdDebugApi()?.getTestDevice(mediationTag)

    /**
     * 从测试设备列表中移除
     * @param mediationTag 广告平台标识
     */
    @Keep
    fun removeTestDevice(mediationTag: String)
        = getAdDebugApi()?.removeTestDevice(mediationTag) ?: Unit

    /**
     * 添加测试设备
     * @param mediationTag 广告平台标识
     * @param deviceId 要设置为测试设备的设备 ID
     */
    @Keep
    fun setTestDevice(mediationTag: String, deviceId: String)
        = getAdDebugApi()?.setTestDevice(mediationTag, deviceId) ?: Unit

    /**
     * 展示中介调试器
     */
    @Keep
    fun showMediationDebugger(activity: Context, mediationTag: String)
        = getAdDebugApi()?.showMediationDebugger(activity, mediationTag) ?: Unit

}
