/*
 * Supplies mediation ad placement data through the base config manager: remote JSON comes in
 * through parse, stored data through load, and a built-in default is chosen by build type. Parse
 * and load both replace a result that is null or has no placements with the default, so the cache
 * has placements whenever the default does. clear empties the placement map and notifies the
 * listener. getPlacementsByFormat filters the cached placements by format and orders them by the
 * number in each id.
 */
package ad.config

import app.config2.AppConfig
import app.sdk.TextJoiner
import remoteconfig.BaseConfigManager
import com.norrivex.chopsdk.bean.config.AdPlaceData
import com.norrivex.chopsdk.bean.config.MediationData
import config.BuildConfig
import json.JsonUtil
import keys.LogKeys
import logging.Logger
import mediation.config.MediationManager
import strings.StringDecoder

object MediationHolder : BaseConfigManager<MediationData>(LogKeys.MEDIATION_SEC, LogKeys.MEDIATION_FUNC, MediationData::class.java) {

    /**
     * Called from clear, so callers can drop anything they derived from the old placements.
     */
    fun interface ConfigListener {
        fun onMediationChanged()
    }

    var listener: ConfigListener? = null
    private var mediationData: MediationData? = null

    /**
     * Parses the mediation JSON; falls back to the default config when it has no placements.
     *
     * @param json mediation config as JSON
     */
    override fun parse(json: String) {
        val mediationConfig = JsonUtil.fromJson(json, MediationData::class.java)
        Logger.log(tag, "${StringDecoder.decode("")}$mediationConfig")
        if (mediationConfig != null && !mediationConfig.placements.isNullOrEmpty()) {
            configCache = mediationConfig
        } else {
            Logger.log(tag, StringDecoder.decode(""))
            configCache = defaultConfig()
        }
    }

    /**
     * Emptied by clear; nothing in this object adds to it.
     */
    val placementCache = HashMap<String, AdPlaceData>()

    override fun clear() {
        placementCache.clear()
        listener?.onMediationChanged()
    }

    /**
     * Reads the stored config, falling back to the default config when it has no placements.
     */
    override fun load(): MediationData {
        Logger.log(tag, StringDecoder.decode(""))
        var localMediationConfig = MediationManager.load(section, func, MediationData::class.java)
        if (localMediationConfig == null || localMediationConfig.placements.isNullOrEmpty()) {
            localMediationConfig = defaultConfig()
            Logger.log(tag, "${StringDecoder.decode("")}$localMediationConfig")
        } else Logger.log(tag, "${StringDecoder.decode("")}$localMediationConfig")
        return localMediationConfig
    }

    /**
     * Returns the placements of the given format, sorted by the number in their id.
     */
    fun getPlacementsByFormat(format: String): List<AdPlaceData>? {
        val placements = placements
        Logger.log(tag, "${StringDecoder.decode("")}$placements ")
        // Returns null, not an empty list, when nothing is cached; a format with no matches yields
        // an empty list.
        if (placements.isNullOrEmpty()) return null

        val placementList = ArrayList<AdPlaceData>()
        for (value in placements) {
            if (value.format == format) placementList.add(value)
        }
        val result = placementList.sortedWith(PlacementIdComparator())
        val list = result.toList()
        Logger.log(tag, "${StringDecoder.decode("")}$list ")
        return list
    }


    /**
     * Orders placements by the integer after a marker in the id. An id with no parsable number
     * counts as 100, so ids numbered 2 and 10 and one without a number sort as 2, then 10, then
     * the one without a number.
     */
    class PlacementIdComparator : java.util.Comparator<AdPlaceData> {
        override fun compare(o1: AdPlaceData, o2: AdPlaceData): Int {
            // 使用substring方法提取数字部分并转换为整数
            val num1 = o1.id.substringAfter(StringDecoder.decode("")).toIntOrNull() ?: 100
            Logger.log(tag, "${StringDecoder.decode("")}${o1.id}${StringDecoder.decode("")}$num1")
            val num2 = o2.id.substringAfter(StringDecoder.decode("")).toIntOrNull() ?: 100
            Logger.log(tag, "${StringDecoder.decode("")}${o2.id}${StringDecoder.decode("")}$num2")
            // 比较数字部分的大小
            return num1.compareTo(num2)
        }
    }


    override fun defaultConfig(): MediationData {
        if (mediationData == null) {
            Logger.log(tag, "${StringDecoder.decode("")}${AppConfig.MediationSetB.mediationStr}")
            Logger.log(tag, "${StringDecoder.decode("")}${AppConfig.MediationSetA.mediationStr}")
            // Debuggable builds use set B and other builds use set A. The result is memoized, so
            // this choice is made only once.
            val mediationStr = if (BuildConfig.sIsDebuggable) {
                AppConfig.MediationSetB.mediationStr
            } else {
                AppConfig.MediationSetA.mediationStr
            }
            mediationData = JsonUtil.fromJson(mediationStr, MediationData::class.java)
            // On a parse failure an empty MediationData is stored and cached, so the parse is
            // never tried again.
            if (mediationData == null) {
                mediationData = MediationData()
                val str = TextJoiner.buildString("", StringBuilder(), mediationStr)
                Logger.warn(StringDecoder.decode(""), str)
            }
        }
        return mediationData!!
    }

    val placements: List<AdPlaceData>?
        get() = configCache?.placements
}
