/*
 * Gson-mapped server settings for network statistics, DNS switching, server URLs, URL replacement
 * and hardcoded host lists; any key missing from the JSON keeps its Kotlin default.
 */
package app.settings

import com.google.gson.annotations.SerializedName
import config.BuildConfig as AppEnvironment
import logging.Logger
import strings.StringDecoder as ConstantDecoder

/**
 * Both stat ratios default to 9999 in debug builds and 100 otherwise, and hardcode is nullable, so
 * JSON can set it to null.
 */
data class ServerConfig(
    @SerializedName("net_stat_ratio")
    var netStatRatio: Int = if (AppEnvironment.sIsDebuggable) 9999 else 100,

    @SerializedName("dns_switch_on")
    var dnsSwitchOn: Int = 1,

    @SerializedName("d_server_url")
    var dServerUrl: String = "",

    @SerializedName("cloud_server_url")
    var cloudServerUrl: String = "",

    @SerializedName("append")
    var append: Int = 1,

    @SerializedName("cache_time")
    var cacheTime: Int = 300,

    @SerializedName("dns_stat_rate")
    var dnsStatRate: Int = if (AppEnvironment.sIsDebuggable) 9999 else 100,

    @SerializedName("d_server_type")
    var dServerType: Int = 2,

    @SerializedName("url_replace_list")
    var urlReplaceList: String = "",

    @SerializedName("hardcode")
    var hardcode: Map<String, List<String>>? = HashMap()
) {
    /**
     * Logs the two ratios, the DNS switch and hardcode, falling back to an empty string when
     * hardcode is null.
     */
    fun logConfig() {
        Logger.log(
            ConstantDecoder.decode(""),
            ConstantDecoder.decode(""),
            netStatRatio, dnsStatRate, dnsSwitchOn, hardcode ?: ""
        )
    }
}
