/*
 * Holds remote configuration as an in-memory map from section name to label to JsonObject, with a
 * database copy through the config DAO. restore fills the map once from stored rows, while
 * applyConfigAsync and applyMediationFunctionAsync post work to ThreadHelper that merges new JSON
 * into the map, optionally writes it to the database and then invokes the callback. cachedConfig
 * holds each known section with its timestamp, in the same serialized form applyConfig parses from
 * its serialized argument. load reads one cached entry and converts it to the requested class.
 */
package mediation.config

import android.text.TextUtils
import com.norrivex.chopsdk.room.config.ConfigDatabase
import strings.StringDecoder
import com.google.gson.JsonObject
import tags.LogTags
import java.util.concurrent.ConcurrentHashMap
import json.JsonUtil
import keys.LogKeys
import logging.Logger
import app.config.ConfigSection
import app.sdk.TextBuilder
import app.sdk.TextBuilderJoiner
import threading.ThreadHelper

object MediationManager {

    private val timestampKey = StringDecoder.decode("")
    private val TAG = StringDecoder.decode("")

    private val storage = ConfigDatabase.instance.configDao

    /**
     * Inner maps are created on demand by getOrPut; concurrent maps allow load to read while the
     * posted updates write.
     */
    @JvmField
    val cache = ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>>()

    @Volatile
    private var loaded = false

    @Volatile
    var cachedConfig = ""

    var cachedMediationValue = ""

    private val pairSeparator = StringDecoder.decode("")
    private val entrySeparator = StringDecoder.decode("")

    /**
     * Runs at most once: loaded is set even when reading storage throws, so a failed restore is
     * not retried.
     */
    @Synchronized
    fun restore() {
        if (loaded) {
            return
        }

        Logger.log(TAG, StringDecoder.decode(""))

        try {
            // An empty table leaves cache and cachedConfig unchanged.
            val all = storage.all ?: emptyList()
            if (all.isNotEmpty()) {
                populateCache(all)
                Logger.log(TAG, StringDecoder.decode("") + cache)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.log(LogTags.ERROR_TAG, t.message)
        }

        loaded = true
    }

    /**
     * Returns null when the section or label is absent; otherwise the JsonObject is turned into a
     * string and parsed into clazz.
     */
    fun <T> load(section: String, function: String, clazz: Class<T>): T? =
        cache[section]?.get(function)?.let { JsonUtil.fromJson(it.toString(), clazz) }

    fun applyConfigAsync(json: String, store: Boolean, serialized: String, callback: (Boolean) -> Unit) {
        ThreadHelper.post {
            applyConfig(json, serialized, store, callback)
        }
    }

    fun applyMediationFunctionAsync(json: String, store: Boolean, callback: () -> Unit) {
        ThreadHelper.post {
            cacheMediationFunction(json, store, callback)
        }
    }

    private fun applyConfig(json: String, serialized: String, store: Boolean, callback: (Boolean) -> Unit) {
        val remote = JsonUtil.parse(json)
        Logger.log(TAG, StringDecoder.decode(""), json, remote)

        val sections = remote.keySet().toList()
        // Section timestamps known so far, stored as "name<pairSeparator>timestamp" entries
        val previous = serialized.split(entrySeparator)
            .filter { !TextUtils.isEmpty(it) }
            .map { raw ->
                val index = raw.indexOf(pairSeparator)
                // Each entry is split at the first pairSeparator into a section name and timestamp
                // text.
                Pair(raw.substring(0, index), raw.substring(index + 1))
            }
            .toMutableList()
        Logger.log(TAG, StringDecoder.decode("") + previous + StringDecoder.decode("") + sections)
        var changed = false

        if (sections.isNotEmpty()) {
            Logger.log(TAG, StringDecoder.decode("") + cache)

            for (section in sections) {
                val obj = remote.getAsJsonObject(section) ?: continue

                // A section without a timestamp primitive counts as 0.
                val secTimestamp = obj.getAsJsonPrimitive(timestampKey)?.getAsLong() ?: 0L
                val index = previous.indexOfFirst { it.first == section }

                // Removing before adding keeps one entry per section and moves it to the end: with
                // previous [(a,1),(b,2)] and section a at 9, the list becomes [(b,2),(a,9)].
                if (index >= 0) {
                    previous.removeAt(index)
                }

                previous.add(Pair(section, secTimestamp.toString()))
                // Reserialized after each section, so cachedConfig reflects the sections handled
                // so far if a later step throws.
                cachedConfig =
                    ConfigSerializer.serialize(previous, pairSeparator, entrySeparator)
                Logger.log(TAG, StringDecoder.decode("") + cachedConfig)

                // Labels overwrite same-named entries in the section; labels absent from the new
                // JSON stay cached.
                for (label in obj.keySet()) {
                    val value = obj.getAsJsonObject(label)
                    cache.getOrPut(section, ::ConcurrentHashMap)[label] = value
                }

                Logger.log(TAG, TextBuilderJoiner.appendToBuilder("", StringBuilder(), section).append(StringDecoder.decode("")).append(obj).toString())
                Logger.log(TAG, StringDecoder.decode("") + cache)

                val errorPrefix = StringDecoder.decode("")
                if (store) {
                    // A failed insert is only logged, so the loop goes on and the in-memory cache
                    // keeps the section.
                    try {
                        storage.insert(ConfigSection(section, obj.toString(), secTimestamp))
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        if (errorPrefix.isEmpty()) {
                            Logger.log(LogTags.ERROR_TAG, t.message)
                        } else {
                            Logger.log(
                                LogTags.ERROR_TAG,
                                TextBuilder.of(errorPrefix).append(StringDecoder.decode("")).append(t.message)
                                    .append(StringDecoder.decode("")).append(t.localizedMessage).toString()
                            )
                        }
                    }
                }
            }

            // True whenever the remote JSON had any top-level key, even if no timestamp differed.
            changed = true
        }

        callback(changed)
    }

    /**
     * Replaces the single mediation-function entry; cachedMediationValue is not refreshed here,
     * only in populateCache.
     */
    private fun cacheMediationFunction(json: String, store: Boolean, callback: () -> Unit) {
        Logger.log(TAG, StringDecoder.decode("") + cache)

        val section = cache.getOrPut(LogKeys.MEDIATION_SEC, ::ConcurrentHashMap)
        section[LogKeys.MEDIATION_FUNC] = JsonUtil.parse(json)

        Logger.log(TAG, StringDecoder.decode("") + cache)

        if (store) {
            // Wrapping the function under MEDIATION_FUNC lets populateCache's per-label loop
            // restore it to the same cache slot; the row is stored with timestamp 0.
            val value = JsonObject().apply {
                add(LogKeys.MEDIATION_FUNC, JsonUtil.parse(json))
            }.toString()
            Logger.log(TAG, StringDecoder.decode(""), value)
            storage.insert(ConfigSection(LogKeys.MEDIATION_SEC, value, 0L))
        }

        callback()
    }

    private fun populateCache(sections: List<ConfigSection>) {
        // Clearing first makes the database rows the whole cache content, dropping anything merged
        // before restore.
        cache.clear()

        val temp = mutableListOf<Pair<String, String>>()

        for (section in sections) {
            val map = ConcurrentHashMap<String, JsonObject>()
            cache[section.sectionName] = map

            temp.add(Pair(section.sectionName, section.timestamp.toString()))

            val obj = JsonUtil.parse(section.json)
            for (label in obj.keySet()) {
                map[label] = obj.getAsJsonObject(label)
            }
        }

        cachedConfig = ConfigSerializer.serialize(temp, pairSeparator, entrySeparator)
        val mediation = cache[LogKeys.MEDIATION_SEC]?.get(LogKeys.MEDIATION_FUNC)
        // cachedMediationValue keeps its previous value when no mediation function was stored.
        if (mediation != null && mediation.isJsonObject()) {
            cachedMediationValue = mediation.get(StringDecoder.decode(""))?.getAsString() ?: ""
        }

        Logger.log(TAG, StringDecoder.decode("") + cachedConfig + StringDecoder.decode("") + cachedMediationValue)
    }
}
