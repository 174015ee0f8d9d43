/*
 * Singleton config manager over BaseConfigManager: parse deserializes JSON into the inherited
 * configCache, and getConfig hands out that instance with every section filled. During parsing,
 * the URL replacement list, DNS switch and background-init setting are compared with values
 * persisted in the ConfigRegistry store. Only changed values are written back, with side effects
 * such as clearing urlReplaceMap or installing host resolution. Sampling results and the stored
 * phase are cached in fields where -1 means not yet set.
 */
package app.settings

import app.analytics.Analytics
import strings.StringDecoder
import dns.HostResolution
import config.BuildConfig
import json.JsonUtil
import logging.Logger
import config.ConfigRegistry
import remoteconfig.BaseConfigManager
import app.sdk.TextBuilder

object ConfigManager : BaseConfigManager<AppConfig>(
    StringDecoder.decode(""),
    StringDecoder.decode(""),
    AppConfig::class.java
) {

    // 解析配置，并把变化的字段同步到本地存储
    override fun parse(jsonString: String) {
        configCache = JsonUtil.fromJson(jsonString, configClass)

        if (BuildConfig.sIsDebuggable) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), jsonString)
        }

        val oldUrl = ConfigRegistry.getStore()
            .getString(
                StringDecoder.decode(""),
                ""
            )
        val newUrl = getConfig().netConfig.urlReplaceList
        if (newUrl != null && newUrl != oldUrl) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), oldUrl)
            //发生改变
            ConfigRegistry.getStore()
                .putString(
                    StringDecoder.decode(""),
                    newUrl
                )
            // Clearing under the map's lock drops pairs built from the old list;
            // parseUrlReplaceMap fills the map from the newly stored string.
            synchronized(urlReplaceMap) {
                urlReplaceMap.clear()
            }
        }

        //dns config manager
        val oldDnsSwitch = ConfigRegistry.getStore()
            .getInt(
                StringDecoder.decode(""),
                0
            )
        // The stored switch defaults to 0, so a first positive value counts as a change.
        if (getConfig().netConfig.dnsSwitchOn != oldDnsSwitch) {
            Logger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                oldDnsSwitch
            )
            ConfigRegistry.getStore()
                .putInt(
                    StringDecoder.decode(""),
                    getConfig().netConfig.dnsSwitchOn
                )
            // Only a positive value installs host resolution; a change to 0 or below is just
            // stored.
            if (getConfig().netConfig.dnsSwitchOn > 0) {
                HostResolution.install(false)
            }
        }

        val oldInitInBg = ConfigRegistry.getStore()
            .getString(
                StringDecoder.decode(""),
                ""
            )
        val newInitInBg = getConfig().adConfig.initInBg
        if (newInitInBg != null && newInitInBg != oldInitInBg) {
            Logger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""), oldInitInBg
            )
            //发生改变
            ConfigRegistry.getStore()
                .putString(
                    StringDecoder.decode(""),
                    newInitInBg
                )
        }

        getConfig().netConfig.logConfig()
        getConfig().adConfig.logSettings()
        getConfig().statConfig.logConfig()

        // Sends at most one analytics event per parse, only in processes that isLoopSampled
        // selects.
        if (isLoopSampled()) {
            val logMap = HashMap<String, String>()
            logMap[StringDecoder.decode("")] =
                TextBuilder.of("")
                    .append(getCachedPhase())
                    .toString()
            logMap[StringDecoder.decode("")] = TextBuilder.of("")
                .append(getConfig().netConfig.dnsStatRate)
                .toString()
            val ma = getConfig().adConfig.mainActivitys
            // When no main activity list is configured, the raw JSON is sent instead.
            if (ma.isNullOrEmpty()) {
                logMap[StringDecoder.decode("")] = jsonString
            } else {
                logMap[StringDecoder.decode("")] = TextBuilder.of("")
                    .append(ma)
                    .toString()
            }
            Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), logMap)
        }
    }

    /**
     * Returns cachedConfig, creating a default AppConfig on the first call; this object is
     * separate from the configCache that parse fills.
     */
    override fun load(): AppConfig {

        if (BuildConfig.sIsDebuggable) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        }

        if (cachedConfig == null) {
            cachedConfig = AppConfig()
        }
        val current = cachedConfig ?: AppConfig()
        current.netConfig?.logConfig()
        current.adConfig?.logSettings()
        current.statConfig?.logConfig()
        return current
    }

    fun getConfig(): AppConfig {
        // Before any parse this returns a new default AppConfig each time, so changes made to it
        // are not kept.
        return if (configCache == null) {
            AppConfig()
        } else {
            // Gson can set a section to null when the JSON holds an explicit null, despite the
            // non-null Kotlin types, so each null section is replaced in place with a default.
            if (configCache!!.netConfig == null) {
                configCache!!.netConfig = ServerConfig()
            }
            if (configCache!!.commonConfig == null) {
                configCache!!.commonConfig = CommonConfig()
            }
            if (configCache!!.statConfig == null) {
                configCache!!.statConfig = ReportFilter()
            }
            if (configCache!!.adConfig == null) {
                configCache!!.adConfig = AdConfig2()
            }
            configCache!!
        }
    }

    /* 属性字段缓存 */
    var cachedConfig: AppConfig? = null
    var cachedState = -1
    var cachedLoopSampled = -1
    var cachedTimeSampled = -1
    private var cachedPhase = -1

    fun getCachedPhase(): Int {
        // If the store has no value the result stays -1, so the store is read again on every call.
        if (cachedPhase == -1) {
            cachedPhase = ConfigRegistry.getStore().getInt(
                StringDecoder.decode(""),
                -1
            )
            if (BuildConfig.sIsDebuggable) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), cachedPhase)
            }
        }
        return cachedPhase
    }

    /**
     * 约1%
     */
    fun isLoopSampled(): Boolean {
        if (cachedLoopSampled == -1) {
            // Time mod 10000 gives 0..9999, and values 0..100 select, 101 in 10000; a time ending
            // in 0057 samples, one ending in 0101 does not. The result holds for the process
            // lifetime.
            val modVal = (System.currentTimeMillis() % 10000).toInt()
            cachedLoopSampled = if (modVal <= 100) 1 else 0
            if (BuildConfig.sIsDebuggable) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), cachedLoopSampled)
            }
        }
        return cachedLoopSampled == 1
    }


    /**
     * 按 dnsStatRate（万分比）采样
     */
    fun isTimeSampled(): Boolean {
        if (cachedTimeSampled == -1) {
            val modVal = (System.currentTimeMillis() % 10000).toInt()
            // With a dnsStatRate of 500, values 0..500 select, 501 in 10000. A rate of 0 still
            // selects when the mod is 0.
            cachedTimeSampled = if (modVal <= getConfig().netConfig.dnsStatRate) 1 else 0
            if (BuildConfig.sIsDebuggable) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), cachedTimeSampled)
            }
        }
        return cachedTimeSampled == 1
    }

    val urlReplaceMap = HashMap<String, String>()

    fun parseUrlReplaceMap() {
        val storedReplaceList = ConfigRegistry.getStore().getString(
            StringDecoder.decode(""),
            ""
        )
        // The persisted list wins; the configured list is used only when nothing is stored.
        var replaceList: String? = storedReplaceList
        if (replaceList.isNullOrEmpty()) {
            val urlReplaceList = getConfig().netConfig.urlReplaceList
            if (!urlReplaceList.isNullOrEmpty()) {
                replaceList = getConfig().netConfig.urlReplaceList
            }
        }
        if (replaceList.isNullOrEmpty()) {
            return
        }
        val groups = replaceList!!.split(StringDecoder.decode(""))
        if (groups.isNullOrEmpty()) {
            return
        }
        // Groups that do not split into exactly two parts are skipped. A repeated first part
        // overwrites the earlier value, and existing entries are not cleared here.
        for (group in groups) {
            if (group.isNullOrEmpty()) {
                continue
            }
            val rows = group.split(StringDecoder.decode(""))
            if (rows != null && rows.size == 2) {
                if (rows[0] != null && rows[1] != null) {
                    urlReplaceMap[rows[0]] = rows[1]
                }
            }
        }
    }

}
