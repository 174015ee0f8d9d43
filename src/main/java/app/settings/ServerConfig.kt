package app.settings

import app.env.AppEnvironment
import app.log.Logger
import app.strings.ConstantDecoder

data class ServerConfig(
    @f5.c_2("net_stat_ratio")
    var netStatRatio: Int = if (AppEnvironment.sIsDebuggable) 9999 else 100,

    @f5.c_2("dns_switch_on")
    var dnsSwitchOn: Int = 1,

    @f5.c_2("d_server_url")
    var dServerUrl: String = "",

    @f5.c_2("cloud_server_url")
    var cloudServerUrl: String = "",

    @f5.c_2("append")
    var append: Int = 1,

    @f5.c_2("cache_time")
    var cacheTime: Int = 300,

    @f5.c_2("dns_stat_rate")
    var dnsStatRate: Int = if (AppEnvironment.sIsDebuggable) 9999 else 100,

    @f5.c_2("d_server_type")
    var dServerType: Int = 2,

    @f5.c_2("url_replace_list")
    var urlReplaceList: String = "",

    @f5.c_2("hardcode")
    var hardcode: Map<String, List<String>>? = HashMap()
) {
    fun logConfig() {
        Logger.log(
            ConstantDecoder.decode(""),
            ConstantDecoder.decode(""),
            netStatRatio, dnsStatRate, dnsSwitchOn, hardcode ?: ""
        )
    }
}
