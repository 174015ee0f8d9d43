/*
 * Supplies the default platform config, parsed once from set B's platforms JSON in debuggable
 * builds or from set A's otherwise.
 */
package ad.config

import app.config2.AppConfig
import app.sdk.TextJoiner
import com.norrivex.chopsdk.bean.config.PlatformConfig
import config.BuildConfig
import json.JsonUtil
import logging.Logger
import strings.StringDecoder

object PlatformConfigHolder : BaseConfigHolder<PlatformConfig>(StringDecoder.decode(""), PlatformConfig::class.java) {
    private var platformConfig: PlatformConfig? = null
    override fun defaultConfig(): PlatformConfig {
        if (platformConfig == null) {
            val json =if (BuildConfig.sIsDebuggable) {
                AppConfig.MediationSetB.platforms
            } else {
                AppConfig.MediationSetA.platforms
            }
            val str = TextJoiner.buildString("", StringBuilder(), json)
            Logger.log(StringDecoder.decode(""), str)
            platformConfig = JsonUtil.fromJson(json, PlatformConfig::class.java)
        }
        // If parsing fails, the field stays null and the next call parses again; until then an
        // empty PlatformConfig is returned.
        return this.platformConfig ?: PlatformConfig()
    }
}
