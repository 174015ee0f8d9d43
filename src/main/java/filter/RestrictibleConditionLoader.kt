/*
 * Turns a JSON array into RestrictibleCondition entries, each pairing its parsed FilterConditions
 * with an ad config of type T. The parsed list is kept in restricted, so later calls skip parsing.
 * A parse failure is logged and ends parsing, keeping whatever entries were added before it.
 */
package filter

import com.norrivex.chopsdk.bean.config.FilterCondition
import com.norrivex.chopsdk.bean.config.RestrictibleCondition
import json.JsonUtil
import logging.Logger
import org.json.JSONArray
import strings.StringDecoder

class RestrictibleConditionLoader<T>(private val json: String?) : AdManager<T> {

    /**
     * Stays null until a parse starts. Once it is non-empty, it is returned as is.
     */
    var restricted: MutableList<RestrictibleCondition<T>>? = null

    /**
     * Returns restricted unchanged when json is null or empty, when it equals a decoded marker, or
     * when restricted already has entries. An empty result lets the next call parse again.
     */
    override fun loadConditions(type: Class<T>): List<RestrictibleCondition<T>>? {
        Logger.debug(StringDecoder.decode(""), "${StringDecoder.decode("")}$json")
        if (json.isNullOrEmpty()) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
            return this.restricted
        }

        if (StringDecoder.decode("") == json) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
            return this.restricted
        }

        if (!this.restricted.isNullOrEmpty()) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
            return this.restricted
        }

        try {
            val objRestricted = JSONArray(json)
            // Replaced before the loop, so earlier contents are discarded.
            restricted = mutableListOf()
            for (i in 0 until objRestricted.length()) {
                val open = objRestricted.optJSONObject(i)

                // A missing or non-array value here, or a non-object element, makes a later call
                // on null throw. That throw goes to the catch below.
                val objChecker = open.optJSONArray(StringDecoder.decode(""))

                val checkerList = mutableListOf<FilterCondition>()
                for (j in 0 until objChecker.length()) {
                    val objCheckerItem = objChecker.optJSONObject(j)
                    // optString yields an empty string for missing fields, so such conditions
                    // never match in FilterChecker.
                    val key = objCheckerItem.optString(StringDecoder.decode(""))
                    val restrict = objCheckerItem.optString(StringDecoder.decode(""))
                    val operator = objCheckerItem.optString(StringDecoder.decode(""))
                    val objListItem = objCheckerItem.optJSONArray(StringDecoder.decode(""))

                    val checkerListItem = mutableListOf<String>()
                    for (k in 0 until objListItem.length()) {
                        checkerListItem.add(objListItem.optString(k))
                    }

                    val checkerItem = FilterCondition(key = key, restrict = restrict, operator = operator, list = checkerListItem)
                    checkerList.add(checkerItem)
                }

                val objAdConfig = open.optString(StringDecoder.decode(""))
                // An entry is skipped when its config doesn't parse to a T.
                val adConfig = JsonUtil.fromJson(objAdConfig, type)
                if (adConfig != null) {
                    restricted?.add(RestrictibleCondition(checkerList, adConfig))
                }
            }
        } catch (e: Throwable) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), e.message)
            e.printStackTrace()
        }

        Logger.debug(StringDecoder.decode(""), "${StringDecoder.decode("")}$restricted")
        return this.restricted
    }
}
