/*
 * Test hooks that overwrite process-wide values: the cou override in DeviceInfoCache, and the pub
 * code and log level held in BuildConfig.
 */
package com.norrivex.chopsdk.base.test

import android.text.TextUtils
import androidx.annotation.Keep
import com.norrivex.chopsdk.IdleChopSdk
import config.BuildConfig
import app.device.DeviceInfoCache

/**
 * @Description 测试用应用相关逻辑
 */
class GearAppInfoService {

    /**
     * 更改 Cou code
     */
    @Keep
    fun changeCou(cou: String) {
        // Empty input is ignored, so the previous override stays.
        if (!TextUtils.isEmpty(cou)) {
            DeviceInfoCache.couOverride = cou
        }
    }

    /**
     * 更改 Pub code
     */
    @Keep
    fun changePub(pub: String) {
        BuildConfig.pub = pub
        // The pub code is stored before the channel update, so an exception there is only printed
        // and the new value still stands.
        try {
            //需要动态更新渠道 Channel 信息
            IdleChopSdk.getChannelDebugService().updateChannel(BuildConfig.pub)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 修改日志输出级别
     */
    @Keep
    fun modifyLogLevel(level: Int) {
        BuildConfig.logLevel = level
    }

}
