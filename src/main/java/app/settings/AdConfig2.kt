/*
 * Holds ad settings read from JSON through Gson serialized names, with defaults for absent fields.
 * Several ratio and option defaults differ between debuggable and release builds. The lookup
 * methods treat a null or empty per-key map as not configured and fall back to a fixed default. If
 * the map is configured but has no entry for the key, they give zero or false.
 */
package app.settings

import strings.StringDecoder
import config.BuildConfig
import logging.Logger
import com.google.gson.annotations.SerializedName

data class AdConfig2(
    @SerializedName("process_ratio")
    var processRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @SerializedName("req_block_ratio")
    var reqBlockRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @SerializedName("complex_loader_ratio")
    var complexLoaderRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @SerializedName("reach_detailinfo_ratio")
    var reachDetailinfoRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @SerializedName("req_detailinfo_ratio")
    var reqDetailinfoRatio: Int = if (BuildConfig.sIsDebuggable) 9999 else 100,
    @SerializedName("req_loop_time")
    var reqLoopTime: Int = 60,
    @SerializedName("req_after_first_activity")
    var reqAfterFirstActivity: Int = 20,
    @SerializedName("req_after_ad_show")
    var reqAfterAdShow: Int = 1,
    @SerializedName("ad_show_repeat_opt")
    var adShowRepeatOpt: Int = if (BuildConfig.sIsDebuggable) 2 else 0,
    @SerializedName("ad_fore_preload_opt")
    var adForePreloadOpt: Int = if (BuildConfig.sIsDebuggable) 1 else 0,
    @SerializedName("reset_first_activity")
    var resetFirstActivity: Int = 1,
    @SerializedName("main_activitys")
    var mainActivitys: String = "",
    @SerializedName("init_in_bg")
    var initInBg: String = StringDecoder.decode(""),
    @SerializedName("update_loaders_by_config")
    var updateLoadersByConfig: Int = 1,
    @SerializedName("sdk_init_timeout_time")
    var sdkInitTimeoutTime: Map<String, Int>? = HashMap(),
    @SerializedName("should_retry_by_timeout")
    var shouldRetryByTimeout: Map<String, Boolean>? = HashMap(),
    @SerializedName("can_load_after_timeout")
    var canLoadAfterTimeout: Map<String, Boolean>? = HashMap(),
) {
    // Writes two log lines: first the process ratio, loop time, reset flag and main activity list,
    // then the results of the three timeout lookups.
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
        // An empty map counts as unconfigured, so {} also gives 30; with {"a": 10}, key "a" gives
        // 10 and key "b" gives 0.
        return if (sdkInitTimeoutTime.isNullOrEmpty()) {
            30
        } else {
            sdkInitTimeoutTime!![key] ?: 0
        }
    }

    fun isRetryByTimeout(key: String): Boolean {
        // Null or empty means retry by default; once any key is configured, unlisted keys give
        // false.
        return if (shouldRetryByTimeout.isNullOrEmpty()) {
            true
        } else {
            shouldRetryByTimeout!![key] ?: false
        }
    }

    fun isLoadAfterTimeout(key: String): Boolean {
        // Same rule as isRetryByTimeout: true when nothing is configured, false for a key missing
        // from a non-empty map.
        return if (canLoadAfterTimeout.isNullOrEmpty()) {
            true
        } else {
            canLoadAfterTimeout!![key] ?: false
        }
    }
}
