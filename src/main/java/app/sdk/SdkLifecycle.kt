package app.sdk

import account.AccountService
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import app.prefs.SharedPreferencesStore
import app.service.ServiceHost
import app.service.ServiceProvider
import config.BuildConfig
import crash.CrashModule
import strings.StringDecoder
import app.device.DeviceInfo
import app.device.DeviceInfoCache
import logging.Logger
import app.lifecycle.AppModule
import app.network.ReportRegistry
import app.service.impl.ServiceRegistry
import config.ConfigRegistry
import threading.ThreadHelper

/**
 * App module: registers the account service and lifecycle callbacks.
 *
 * Lifecycle events:
 * - onSessionChanged: SDK switch check and install check.
 * - onActivityResumed: Stats timer start + DID Fetcher retry.
 * - onActivityPaused: Stats save + DID Fetcher flag update.
 * - onWindowFocusChanged: DID Fetcher focus-based retry.
 */
class SdkLifecycle : AppModule() {

    init {
        (ServiceProvider.getHost() as ServiceRegistry).register(AccountService::class.java, object : ServiceHost.Factory {
            override fun create(context: Context, host: ServiceHost): Any {
                return AccountApi
            }
        })
        // Record launch time and report usage time
        UsageTracker.recordLaunchTime()
        UsageTracker.reportDailyUsage()
        if (!DeviceInfo.getBrand().isNullOrEmpty()){
            TrackingConfig.startSignIn()
        }else{
            TrackingConfig.fetchDid(object : DidCallback {
                override fun onResult(installInfo: InstallInfo?) {
                    if (installInfo != null && !installInfo.did.isNullOrEmpty()) {
                        installInfo.did?.let { DeviceInfoCache.save(it) }
                        TrackingConfig.startInstallCheck()
                    }
                }
            })
        }
    }

    // ===== onSessionChanged =====

    override fun onSessionChanged(channelId: String) {
        val prefs = (ConfigRegistry.getStore() as SharedPreferencesStore).prefs
        val keyPrefix = SharedPreferencesStore.keyPrefix
        val appIdEnabled = prefs.getBoolean(keyPrefix + TrackingConfig.KEY_APP_ID, false)
        if (!appIdEnabled) {
            (BuildConfig.crashModule as CrashModule).refresh()
            if (CrashModule.enabled) {
                (ConfigRegistry.getStore() as SharedPreferencesStore).putBoolean2(TrackingConfig.KEY_SDK, true)
                // start Install Check
                TrackingConfig.startInstallCheck()
            } else {
                if ((ConfigRegistry.getStore() as SharedPreferencesStore).prefs.getBoolean(keyPrefix + TrackingConfig.KEY_SDK, false)) {
                    TrackingConfig.startInstallCheck()
                }
            }
        }
    }

    // ===== DID Fetcher methods =====

    override fun onActivityResumed(activity: Activity) {
        DeviceInfoCache.state = DeviceInfoCache.STATE_RESUMED
        val didFetcher = TrackingConfig.didFetcher
        if (didFetcher != null) {
            didFetcher.log(StringDecoder.decode(""))
            didFetcher.retryEnabled = false
            if (didFetcher.gaveUp && didFetcher.installInfo == null && !didFetcher.requesting) {
                if (ReportRegistry.isReady()) {
                    didFetcher.log(StringDecoder.decode(""))
                    didFetcher.gaveUp = false
                    didFetcher.scheduleRetry(500)
                } else {
                    didFetcher.log(StringDecoder.decode("") + didFetcher.gaveUp + StringDecoder.decode("") + didFetcher.requesting)
                }
            } else {
                didFetcher.log(StringDecoder.decode("") + didFetcher.gaveUp + StringDecoder.decode("") + didFetcher.requesting)
            }
        }
        // timer
        Logger.log(UsageTimer.logTag, StringDecoder.decode(""))
        UsageTimer.startTime = SystemClock.elapsedRealtime()
        UsageTimer.scheduleTick()
    }

    override fun onActivityPaused(activity: Activity) {
        DeviceInfoCache.state = DeviceInfoCache.STATE_PAUSED
        val didFetcher = TrackingConfig.didFetcher
        if (didFetcher != null) {
            didFetcher.log(StringDecoder.decode(""))
            didFetcher.retryEnabled = true
        }
        Logger.log(UsageTimer.logTag, StringDecoder.decode(""))
        UsageTimer.saveUsage()
        ThreadHelper.getMainHandler().removeCallbacks(UsageTimer.tickRunnable)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean, retryCount: Int) {
        val didFetcher = TrackingConfig.didFetcher
        if (didFetcher != null) {
            didFetcher.log(StringDecoder.decode("") + hasFocus)
            if (hasFocus) {
                if (didFetcher.gaveUp && didFetcher.installInfo == null && !didFetcher.requesting && !didFetcher.retryEnabled) {
                    didFetcher.log(StringDecoder.decode(""))
                    didFetcher.gaveUp = false
                    didFetcher.scheduleRetry(500)
                } else {
                    didFetcher.log(StringDecoder.decode("") + didFetcher.gaveUp + StringDecoder.decode("") + didFetcher.requesting + StringDecoder.decode("") + didFetcher.retryEnabled)
                }
            }
        }
    }
}
