/*
 * Loads through the PlatformBridge service instead of a network SDK. It asks the bridge how many
 * slots the scene has, starts the load, and turns the bridge's events into at most one
 * AdLoadCallback result.
 */
package mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.event.AdEventListener
import app.platform.PlatformBridge
import app.service.ServiceProvider
import errors.AdErrorCode
import loader.AdLoadCallback
import loader.AdLoader

/**
 * Loads a scene (unitId) through the mediation cache right now: hands on the cached ad once a slot has filled, or
 * the error once every slot has failed.
 */
class MediationAdLoader : AdLoader {

    override fun load(context: Context?, unitId: String?, instanceId: String?, placeId: String?, callback: AdLoadCallback?, extras: Bundle?) {
        callback?.onLoadStart()
        val bridge = ServiceProvider.getService(PlatformBridge::class.java)
        if (bridge == null) {
            // Reported before any load starts when no PlatformBridge is registered.
            callback?.onLoadFailed(context, AdErrorCode.REACH_SERVICE_NULL.code, AdErrorCode.REACH_SERVICE_NULL.message)
            return
        }
        // Read before loadAd, so the number of slots that failures are counted against stays fixed
        // for this load.
        val slots = bridge.cacheStatus(unitId)
        bridge.loadAd(context as? Activity, unitId, extras ?: Bundle(), object : AdEventListener {
            private var done = false
            private var failCount = 0

            override fun onAdLoaded() {
                if (done) return
                done = true
                callback?.onLoaded(bridge.getCachedAd(unitId))
            }

            override fun onAdFailed(errorCode: Int, errorMsg: String?) {
                if (done) return
                // Example: with 3 slots, the third failure ends the load with that failure's code
                // and message; with 0 slots, the first failure does.
                failCount++
                if (failCount >= slots) {
                    done = true
                    callback?.onLoadFailed(context, errorCode, errorMsg ?: "")
                }
            }

            // A show failure counts toward the same total as a load failure.
            override fun onShowFailed(errorCode: Int, errorMsg: String?) {
                onAdFailed(errorCode, errorMsg)
            }
        })
    }
}
