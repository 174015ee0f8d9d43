/*
 * Holds the GDPR country configuration: a default parsed once from the bundled AppConfig JSON and
 * memoized, and the country list read from the manager's cached config.
 */
package ad.config

import app.config2.AppConfig
import app.sdk.TextJoiner
import remoteconfig.BaseConfigManager
import com.norrivex.chopsdk.bean.config.GdprConfig
import json.JsonUtil
import logging.Logger
import strings.StringDecoder

object GdprConfigHolder : BaseConfigManager<GdprConfig>(StringDecoder.decode(""), StringDecoder.decode(""), GdprConfig::class.java) {
    private var gdprConfig: GdprConfig? = null
    override fun defaultConfig(): GdprConfig {
        if (gdprConfig == null) {
            val json = AppConfig.RewardConfig.defaultGdprCou
            Logger.log(StringDecoder.decode(""), TextJoiner.buildString("", StringBuilder(), json))
            gdprConfig = JsonUtil.fromJson(json, GdprConfig::class.java)
            Logger.log(StringDecoder.decode(""), "${StringDecoder.decode("")}$gdprConfig")
        }
        // A failed parse leaves the field null, so each later call parses again and returns a
        // fresh empty GdprConfig.
        return gdprConfig ?: GdprConfig()
    }

    val gdprCountries: List<String>
        get() {
            Logger.log(tag, "${StringDecoder.decode("")}$configCache${StringDecoder.decode("")}${configCache?.GdprCouList}")
            // Empty when no config is cached or the cached config lists no countries.
            return configCache?.GdprCouList ?: emptyList()
        }

}
