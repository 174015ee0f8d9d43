/*
 * Groups the four configuration sections under their JSON names, each defaulting to a fresh
 * instance when the JSON omits it.
 */
package app.settings

import com.google.gson.annotations.SerializedName

data class AppConfig(
    @SerializedName("ad_config")
    var adConfig: AdConfig2 = AdConfig2(),
    @SerializedName("net_config")
    var netConfig: ServerConfig = ServerConfig(),
    @SerializedName("common_config")
    var commonConfig: CommonConfig = CommonConfig(),
    @SerializedName("stat_config")
    var statConfig: ReportFilter = ReportFilter()
)
