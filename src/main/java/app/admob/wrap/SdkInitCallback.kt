/*
 * Handles every result while holding the lock on SdkListener's pendingAdapters map, so the three
 * adapter collections change together. readyName is a one-slot array shared with the network's
 * creator; it is filled when a success arrives before the network is pending.
 */
package app.admob.wrap

import android.os.SystemClock
import app.settings.ConfigManager
import core.InitCallback
import logging.Logger
import strings.StringDecoder

/**
 * The init result of one network started by AdManager.init: a result while the network is still being created (on
 * the same call) is noted in [readyName]; a later one moves it from pending to ready (or failed) and, when none is
 * pending any more, tells the listeners.
 */
class SdkInitCallback(
    private val sdk: SdkListener,
    private val startTime: Long,
    private val readyName: Array<String?>,
    private val name: String
) : InitCallback {

    /**
     * The name parameter is hidden by the field; every step uses this.name, the network this
     * callback was made for.
     */
    override fun reportResult(success: Boolean, name: String, code: Int, message: String?) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), this.name, success, code, message, SystemClock.elapsedRealtime() - startTime)
        synchronized(sdk.pendingAdapters) {
            // This is null if the network is not pending, meaning the result came during creation
            // or came twice.
            val adapter = sdk.pendingAdapters.remove(this.name)
            if (!success) {
                // A failure is recorded whether or not the network was pending.
                sdk.failedAdapters.add(this.name)
            } else if (adapter == null) {
                readyName[0] = this.name
            } else {
                sdk.readyAdapters[this.name] = adapter
                sdk.onAdapterReady(this.name)
            }
            // Notifies only on the result that empties the pending set. With A and B pending: A
            // succeeds, B is left and no call is made; B fails, the set is empty and the call
            // gives ready A and failed B.
            if (adapter != null && sdk.pendingAdapters.isEmpty()) {
                sdk.notifyAllReady()
            }
        }
    }

    // the network's init timeout (seconds) from the ad config
    override fun getInt(key: String): Int = ConfigManager.getConfig().adConfig.getTimeoutTime(key)

    override fun onConsentComplete() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), name)
    }
}
