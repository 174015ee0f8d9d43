package app.settings

import com.google.gson.annotations.SerializedName as ConfigKey

data class AppConfig(
    @ConfigKey("ad_config")
    var adConfig: AdConfig2 = AdConfig2(),
    @ConfigKey("net_config")
    var netConfig: ServerConfig = ServerConfig(),
    @ConfigKey("common_config")
    var commonConfig: CommonConfig = CommonConfig(),
    @ConfigKey("stat_config")
    var statConfig: ReportFilter = ReportFilter()
)
