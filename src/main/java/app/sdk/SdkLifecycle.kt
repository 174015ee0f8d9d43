/*
 * Hooks the SDK into the app's lifecycle. Construction registers factories for AccountService
 * (served by the AccountApi singleton) and ClientInfoService, records the launch time, tries the
 * next-day usage report, and then either starts sign-in when a device id exists or fetches one
 * first. The activity and network callbacks share state through TrackingConfig.didFetcher (its
 * paused, gaveUp and requesting flags and installInfo): resume and a restored network restart a
 * fetcher that gave up, while pause marks it paused. Resume and pause also start and stop
 * UsageTimer, and session changes start the install check from persisted flags.
 */
package app.sdk

import account.AccountService
import clientinfo.ClientInfoService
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
 * - onNetworkChanged: DID Fetcher retry once the network is back.
 */
class SdkLifecycle : AppModule() {

    /**
     * Both registrations cast the host to ServiceRegistry, so a host of another type throws
     * ClassCastException here.
     */
    init {
        (ServiceProvider.getHost() as ServiceRegistry).register(AccountService::class.java, object : ServiceHost.Factory<AccountService> {
            // Context and host are ignored; every call returns the same AccountApi object.
            override fun create(context: Context, host: ServiceHost): AccountService {
                return AccountApi
            }
        })
        (ServiceProvider.getHost() as ServiceRegistry).register(ClientInfoService::class.java, ServiceHost.Factory { _, _ -> ClientInfoService() })
        // Record launch time and report usage time
        UsageTracker.recordLaunchTime()
        // Runs after recordLaunchTime, so on a first launch the time is stored but the report
        // returns early, because it fires only on the calendar day after launch.
        UsageTracker.reportDailyUsage()
        // With a stored device id, sign-in starts at once; otherwise the id is fetched first and
        // the install check runs from the fetch callback.
        if (!DeviceInfo.getDid().isNullOrEmpty()){
            TrackingConfig.startSignIn()
        }else{
            TrackingConfig.fetchDid(object : DidListener {
                override fun onDidFetchSuccess(installInfo: InstallInfo?) {
                    // A null or empty fetched id saves nothing and does not start the install
                    // check.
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
        // Raw prefs need the key prefix added by hand to match the pending flag that is written
        // through the store.
        val prefs = (ConfigRegistry.getStore() as SharedPreferencesStore).prefs
        val keyPrefix = SharedPreferencesStore.KEY_PREFIX
        val installReported = prefs.getBoolean(keyPrefix + TrackingConfig.KEY_INSTALL_REPORTED, false)
        // Once the install is marked reported, session changes do nothing.
        if (!installReported) {
            (BuildConfig.crashModule as CrashModule).refresh()
            // The crash module is refreshed before its enabled flag is read.
            if (CrashModule.enabled) {
                // The persisted pending flag lets later sessions start the check even when the
                // crash module is disabled.
                ConfigRegistry.getStore().putBoolean(TrackingConfig.KEY_INSTALL_PENDING, true)
                // start Install Check
                TrackingConfig.startInstallCheck()
            } else {
                if ((ConfigRegistry.getStore() as SharedPreferencesStore).prefs.getBoolean(keyPrefix + TrackingConfig.KEY_INSTALL_PENDING, false)) {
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
            didFetcher.paused = false
            // A retry needs a fetcher that gave up, has no install info and has no request in
            // flight; paused need not be checked because it was just cleared.
            if (didFetcher.gaveUp && didFetcher.installInfo == null && !didFetcher.requesting) {
                // Without a ready ReportRegistry, the retry is left to onNetworkChanged.
                if (ReportRegistry.isReady()) {
                    didFetcher.log(StringDecoder.decode(""))
                    didFetcher.gaveUp = false
                    // Clearing gaveUp first stops another resume or network event from scheduling
                    // a second retry.
                    didFetcher.scheduleRetry(500)
                } else {
                    didFetcher.log(StringDecoder.decode("") + didFetcher.gaveUp + StringDecoder.decode("") + didFetcher.requesting)
                }
            } else {
                didFetcher.log(StringDecoder.decode("") + didFetcher.gaveUp + StringDecoder.decode("") + didFetcher.requesting)
            }
        }
        // timer
        Logger.log(UsageTimer.TAG, StringDecoder.decode(""))
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured session.
        UsageTimer.startTime = SystemClock.elapsedRealtime()
        UsageTimer.INSTANCE.scheduleFlush()
    }

    override fun onActivityPaused(activity: Activity) {
        DeviceInfoCache.state = DeviceInfoCache.STATE_PAUSED
        val didFetcher = TrackingConfig.didFetcher
        if (didFetcher != null) {
            didFetcher.log(StringDecoder.decode(""))
            didFetcher.paused = true
        }
        Logger.log(UsageTimer.TAG, StringDecoder.decode(""))
        UsageTimer.INSTANCE.reportUsage()
        // Removing the tick runnable from the shared handler stops the timer while the activity is
        // paused.
        ThreadHelper.getHandler().removeCallbacks(UsageTimer.tickRunnable)
    }

    override fun onNetworkChanged(isConnected: Boolean, type: Int) {
        val didFetcher = TrackingConfig.didFetcher
        if (didFetcher != null) {
            didFetcher.log(StringDecoder.decode("") + isConnected)
            if (isConnected) {
                // Unlike the resume path, this path also requires that the fetcher is not paused,
                // so a network change in the background does not restart it.
                if (didFetcher.gaveUp && didFetcher.installInfo == null && !didFetcher.requesting && !didFetcher.paused) {
                    didFetcher.log(StringDecoder.decode(""))
                    didFetcher.gaveUp = false
                    didFetcher.scheduleRetry(500)
                } else {
                    didFetcher.log(StringDecoder.decode("") + didFetcher.gaveUp + StringDecoder.decode("") + didFetcher.requesting + StringDecoder.decode("") + didFetcher.paused)
                }
            }
        }
    }
}
