/*
 * Keeps a per-placement stored value built from the app version name and a tracker token, and
 * invalidates that placement's config whenever the attribution service reports an event.
 * Construction runs register, which sets a listener on the AdjustAttribution2 service; each event
 * calls loader.invalidate(placement), posted on idle, or after 5000 ms if that placement is
 * loading. updatePubKey builds the current value, compares it with the one read from
 * ConfigRegistry at construction, and persists it when they differ.
 */
package mediation.config

import android.content.pm.PackageManager
import app.attribution.AdjustAttribution2
import config.BuildConfig
import strings.StringDecoder
import format.LogPrefix
import logging.Logger
import config.ConfigRegistry
import app.service.ServiceProvider
import app.sdk.TextJoiner
import threading.ThreadHelper

class ConfigSync(
    private val placement: String,
    private val loader: ConfigGate
) {

    companion object {
        private val TAG = StringDecoder.decode("")
        val API_CONFIG = StringDecoder.decode("")
        val API_MEDIATION = StringDecoder.decode("")
    }

    /**
     * Ends with '_' plus the placement, so each placement keeps a separate stored value.
     */
    private val prefKey = LogPrefix.build("", StringBuilder().append('_').append(placement))
    private val pubProvider = lazy { ServiceProvider.getService(AdjustAttribution2::class.java) }

    private lateinit var pubKey: String
    /**
     * Read once at construction; a missing entry becomes an empty string, so the first
     * updatePubKey reports a change.
     */
    private var savedPubKey = ConfigRegistry.get().getString(prefKey, "") ?: ""

    private val appVersion = lazy {
        runCatching {
            BuildConfig.sApplicationContext.packageManager.getPackageInfo(
                BuildConfig.sApplicationContext.packageName,
                PackageManager.GET_CONFIGURATIONS
            )
        }.getOrNull()?.versionName ?: StringDecoder.decode("")
    }

    init {
        register()
    }

    fun updatePubKey(): Boolean {
        val provider = if (BuildConfig.pub.isNullOrEmpty()) {
            pubProvider.value.getTrackerToken()
        } else {
            BuildConfig.pub
        }

        // With version name 2.1 and token abc this gives 2.1#abc.
        pubKey = appVersion.value + "#" + provider

        val changed = savedPubKey != pubKey
        Logger.log(
            TAG,
            "${StringDecoder.decode("")}$prefKey${StringDecoder.decode("")}$changed${StringDecoder.decode("")}$savedPubKey${StringDecoder.decode("")}$pubKey"
        )

        if (changed) {
            savedPubKey = pubKey
            ConfigRegistry.get().putString(prefKey, savedPubKey)
            Logger.log(TAG, "${StringDecoder.decode("")}$prefKey${StringDecoder.decode("")}$pubKey")
        }

        return changed
    }

    fun register() {
        Logger.log(TAG, LogPrefix.build("", StringBuilder().append(StringDecoder.decode("")).append(prefKey)))

        pubProvider.value.setEventListener { value, _, _ ->
            Logger.log(TAG, TextJoiner.buildString("", StringBuilder().append(StringDecoder.decode("")).append(prefKey), value))

            val runnable = {
                loader.invalidate(placement)
            }

            // isLoading is checked once when the event arrives; the delayed block invalidates
            // without checking again.
            if (loader.isLoading(placement)) {
                runDelayed(runnable)
            } else {
                runNow(runnable)
            }
        }
    }

    private fun runNow(block: () -> Unit) {
        ThreadHelper.postOnIdle(block)
    }

    private fun runDelayed(block: () -> Unit) {
        ThreadHelper.postDelayed(block, 5000L)
    }
}
