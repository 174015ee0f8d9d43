/*
 * Runs when the ad config arrives: it sets the ready flag, replays the queued triggers in order
 * through showAdPlatform, then dispatches Start.
 */
package app.ads

import app.router.AdConfigCallback
import com.norrivex.chopsdk.bean.config.ConfigTag
import logging.Logger
import strings.StringDecoder

/**
 * Waits for the ad config for AppAdManager: once it is there, marks ads ready, replays the triggers that came
 * meanwhile and starts the first preload.
 */
class AdCompletionHandler(private val appAdManager: AppAdManager) : AdConfigCallback {

    override fun onSuccess() {
        ActivityListenerRegistry.isReady = true
        // Copies and clears the list under its own lock, so replays run outside the lock and a
        // trigger queued meanwhile is neither lost nor replayed twice.
        val pending = synchronized(ActivityListenerRegistry.pendingTags) {
            val copy = ArrayList(ActivityListenerRegistry.pendingTags)
            ActivityListenerRegistry.pendingTags.clear()
            copy
        }
        Logger.log(ActivityListenerRegistry.TAG, StringDecoder.decode(""), pending.size)
        pending.forEach { appAdManager.showAdPlatform(it.second) }
        appAdManager.dispatchAdState(ConfigTag.Start)
    }

    /**
     * On failure nothing changes: the ready flag and the queued triggers stay as they were.
     */
    override fun onFailed() {
        Logger.log(ActivityListenerRegistry.TAG, StringDecoder.decode(""))
    }
}
