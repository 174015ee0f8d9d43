package app.settings

import strings.StringDecoder
import config.BuildConfig
import logging.Logger
import com.google.gson.annotations.SerializedName as ConfigKey

data class AdConfig2(
    @ConfigKey("process_ratio")
    var processRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @ConfigKey("req_block_ratio")
    var reqBlockRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @ConfigKey("complex_loader_ratio")
    var complexLoaderRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @ConfigKey("reach_detailinfo_ratio")
    var reachDetailinfoRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @ConfigKey("req_detailinfo_ratio")
    var reqDetailinfoRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @ConfigKey("req_loop_time")
    var reqLoopTime: Int = 60,
    @ConfigKey("req_after_first_activity")
    var reqAfterFirstActivity: Int = 20,
    @ConfigKey("req_after_ad_show")
    var reqAfterAdShow: Int = 1,
    @ConfigKey("ad_show_repeat_opt")
    var adShowRepeatOpt: Int = if (BuildConfig.sIsDebuggable) 2 else 0,
    @ConfigKey("ad_fore_preload_opt")
    var adForePreloadOpt: Int = if (BuildConfig.sIsDebuggable) 1 else 0,
    @ConfigKey("reset_first_activity")
    var resetFirstActivity: Int = 1,
    @ConfigKey("main_activitys")
    var mainActivitys: String = "",
    @ConfigKey("init_in_bg")
    var initInBg: String = StringDecoder.decode(""),
    @ConfigKey("update_loaders_by_config")
    var updateLoadersByConfig: Int = 1,
    @ConfigKey("sdk_init_timeout_time")
    var sdkInitTimeoutTime: Map<String, Int>? = HashMap(),
    @ConfigKey("should_retry_by_timeout")
    var shouldRetryByTimeout: Map<String, Boolean>? = HashMap(),
    @ConfigKey("can_load_after_timeout")
    var canLoadAfterTimeout: Map<String, Boolean>? = HashMap(),
) {
    fun logSettings() {
        Logger.log(
            StringDecoder.decode(""),
            StringDecoder.decode(""), processRatio, reqLoopTime, resetFirstActivity, mainActivitys ?: ""
        )
        Logger.log(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            getTimeoutTime(StringDecoder.decode("")),
            isRetryByTimeout(StringDecoder.decode("")).toString(),
            isLoadAfterTimeout(StringDecoder.decode("")).toString()
        )
    }

    // 未配置时默认30，配置了但没有该key时为0
    fun getTimeoutTime(key: String): Int {
        return if (sdkInitTimeoutTime.isNullOrEmpty()) {
            30
        } else {
            sdkInitTimeoutTime!![key] ?: 0
        }
    }

    fun isRetryByTimeout(key: String): Boolean {
        return if (shouldRetryByTimeout.isNullOrEmpty()) {
            true
        } else {
            shouldRetryByTimeout!![key] ?: false
        }
    }

    fun isLoadAfterTimeout(key: String): Boolean {
        return if (canLoadAfterTimeout.isNullOrEmpty()) {
            true
        } else {
            canLoadAfterTimeout!![key] ?: false
        }
    }
}
