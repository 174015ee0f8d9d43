/*
 * Hands out SharedPreferences by name, opening each file through the application context only on
 * first request and reusing the cached instance after that. Lookup and insertion share one lock on
 * the cache map, so concurrent callers asking for one name get the same instance.
 */
package app.prefs

import android.content.SharedPreferences
import config.BuildConfig
import logging.Logger
import strings.StringDecoder

object SharedPrefsCache {

    @JvmField
    var prefs: SharedPreferences? = null

    /**
     * Keeps a reference to all SharedPreferences instances client code has requested.
     */
    @JvmField
    val cache: MutableMap<String, SharedPreferences> = LinkedHashMap()

    @JvmField
    val decodedValue: String = StringDecoder.decode("")

    fun getPreferences(name: String, mode: Int): SharedPreferences =
        synchronized(cache) {
            // On a hit, the mode argument is ignored and the earlier instance is returned.
            cache[name] ?: run {
                BuildConfig.sApplicationContext.getSharedPreferences(name, mode).apply {
                    cache[name] = this
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), this)
                }
            }
        }
}
