package app.sdk

import firebase.AnalyticsModule
import app.adjust.AdjustEventTracker
import strings.StringDecoder
import welrovio.FacebookLogEventService
import logging.Logger
import config.ConfigRegistry
import tiktok.event.TTEventService
import java.util.Calendar

/**
 * App usage time tracker
 * Persists the launch timestamp and reports the usage time once.
 */
object UsageTracker {
    @JvmField val lastUseKey = StringDecoder.decode("").toString()
    @JvmField val statusKey = StringDecoder.decode("").toString()
    @JvmField val statusValue = StringDecoder.decode("").toString()
    @JvmField val logTag = StringDecoder.decode("").toString()

    /**
     * Get the last recorded launch time.
     * Returns 0 if none has been recorded.
     */
    fun getLastTime(): Long {
        return ConfigRegistry.getStore().getLong(lastUseKey, 0L)
    }

    /**
     * Record the app launch timestamp.
     * Only writes if not already set and the usage has not been reported yet.
     */
    fun recordLaunchTime() {
        // Skip if already tracked
        if (ConfigRegistry.getStore().getString(statusKey, "") == statusValue) {
            Logger.log(logTag, StringDecoder.decode(""))
            return
        }

        // Only set if not already recorded
        if (getLastTime() != 0L) {
            Logger.log(logTag, StringDecoder.decode(""))
            return
        }
        ConfigRegistry.getStore().putLong(lastUseKey, System.currentTimeMillis())
    }

    /**
     * Report the usage time.
     * Reports only on the day after the recorded launch, and only once.
     */
    fun reportDailyUsage() {
        // Skip if no launch time was recorded
        if (getLastTime() == 0L) {
            Logger.log(logTag, StringDecoder.decode(""))
            return
        }

        // Skip if already reported
        if (ConfigRegistry.getStore().getString(statusKey, "") == statusValue) {
            Logger.log(logTag, StringDecoder.decode(""))
            return
        }

        val lastTime = getLastTime()
        val currTime = System.currentTimeMillis()

        // Compare the day after launch with the current day
        val launchDay = Calendar.getInstance().apply {
            timeInMillis = lastTime
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val today = Calendar.getInstance().apply {
            timeInMillis = currTime
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        launchDay.add(Calendar.DATE, 1)
        if (launchDay != today) {
            // Not the day after launch
            Logger.log(logTag, StringDecoder.decode("") + lastTime + StringDecoder.decode("") + currTime)
            return
        }

        // Calculate and report usage duration (in seconds)
        var duration = currTime - lastTime
        if (duration <= 0) duration = 0
        val durationSeconds = duration / 1000
        val eventValues = HashMap<String, String>()
        eventValues[StringDecoder.decode("")] = durationSeconds.toString()

        AnalyticsModule.track(StringDecoder.decode(""), eventValues)
        AdjustEventTracker.trackEventWithParams(StringDecoder.decode(""), eventValues)
        FacebookLogEventService.logEvent(StringDecoder.decode(""), eventValues)
        TTEventService.trackEvent(StringDecoder.decode(""), eventValues)
        ConfigRegistry.getStore().putString(statusKey, statusValue)
    }
}
