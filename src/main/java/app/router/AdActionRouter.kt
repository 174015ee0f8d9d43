/*
 * Gates ad loads on the remote config and reports whether ad config is there. The master config
 * supplies the ad switch, and the preload control filters triggers by scene and format before
 * route hands one to a PlatformBridge. requestConfig lets a caller wait on the mediation fetch.
 */
package app.router

import ad.config.BaseConfigHolder
import ad.config.MediationHolder
import adconfig.PendingCallback
import android.app.Activity
import android.os.Bundle
import app.device.DeviceInfo
import app.event.AdEventListener
import app.mediation2.MediationManager
import app.platform.PlatformBridge
import app.service.ServiceProvider
import com.norrivex.chopsdk.bean.config.AdMasterInfo
import com.norrivex.chopsdk.bean.config.ConfigTag
import com.norrivex.chopsdk.bean.config.PreloadControl
import keys.LogKeys
import logging.Logger
import strings.StringDecoder

/**
 * Sends each ad trigger (start, foreground, an ad closed, a real-time request, ...) to the ad cache as a load of the
 * scene, when the preload control of the remote config lets that trigger load; and answers whether ads are switched
 * off and whether the mediation config is there.
 */
object AdActionRouter {
    private val TAG = StringDecoder.decode("")

    private object MasterConfig : BaseConfigHolder<AdMasterInfo>(StringDecoder.decode(""), AdMasterInfo::class.java)

    private object PreloadConfig : BaseConfigHolder<PreloadControl>(StringDecoder.decode(""), PreloadControl::class.java)

    /**
     * Blocked only when the master config is loaded and its adSwitch is false; with no config yet,
     * ads are allowed.
     */
    fun isBlocked(): Boolean = MasterConfig.configCache?.adSwitch == false

    fun isConfigReady(): Boolean = !MediationHolder.placements.isNullOrEmpty()

    /**
     * Calls back at once when the mediation config is there, or fails at once when no mediation fetch is in flight;
     * else calls back when that fetch has settled.
     */
    fun requestConfig(callback: AdConfigCallback) {
        if (isConfigReady()) {
            callback.onSuccess()
            return
        }
        // A missing provider or fetcher counts as not loading, so the caller fails at once.
        if (DeviceInfo.provider?.fetcher?.mediationLoading != true) {
            callback.onFailed()
            return
        }
        // A one-slot array lets the reporter object reach its own PendingCallback, which does not
        // exist yet while that object is being built.
        val pending = arrayOfNulls<PendingCallback>(1)
        pending[0] = PendingCallback(LogKeys.MEDIATION_SEC, LogKeys.MEDIATION_FUNC, object : PendingCallback.Reporter {
            override fun onFetched(name: String, function: String, value: String) {
                MediationManager.pendingCallbacks.remove(pending[0])
                // A finished fetch may still leave no placements, so readiness is checked again.
                if (isConfigReady()) callback.onSuccess() else callback.onFailed()
            }

            override fun onFetchFailed(name: String, function: String, reason: String) {
                MediationManager.pendingCallbacks.remove(pending[0])
                callback.onFailed()
            }
        })
        MediationManager.pendingCallbacks.add(pending[0]!!)
    }

    fun route(bridge: PlatformBridge?, tag: ConfigTag, activity: Activity?, key: String, bundle: Bundle, listener: AdEventListener?) {
        val control = PreloadConfig.configCache
        // With no preload control every trigger passes. Otherwise the scene list must hold the
        // tag, and a non-empty format list must hold the key: format ["x"] with key "y" is
        // dropped, while an empty format list lets any key through.
        if (control != null && (!control.scene.contains(tag.tag) || control.format.isNotEmpty() && !control.format.contains(key))) {
            Logger.log(TAG, StringDecoder.decode(""), tag.tag, key)
            return
        }
        // An explicit bridge wins over the registered one; with neither, nothing loads and the
        // listener hears nothing.
        val target = bridge ?: ServiceProvider.getService(PlatformBridge::class.java)
        Logger.log(TAG, StringDecoder.decode(""), tag.tag, key, target)
        target?.loadAd(activity, key, bundle, listener)
    }
}
