/*
 * Connects AppLovin MAX to the app's mediation layer by building banner, interstitial and rewarded
 * loaders and by managing SDK startup. initialize registers a listener. When that listener's
 * configureAndInit is invoked, it stores the InitCallback, marks the module as initializing, and
 * runs umpResult on each consent-state emission; umpResult in turn calls tryInitialize.
 * tryInitialize starts the SDK on its first attempt and polls again every retryDelayMs until the
 * SDK reports ready or the attempt limit forces completion. Work passed to runOrQueue during that
 * window is held until flushPending reports the result and runs it.
 */
package app.applovin

import app.adapter.AdapterFactory
import core.InitCallback
import core.InitListener
import core.AdModuleRegistry
import ads.applovin.AppLovinRewardedAdapter
import android.content.Context
import app.ad.sdk.MaxBannerAdapter
import app.consent.ConsentManager
import app.mediation.MediationDebugger
import applovin.interstitial.InterstitialAdapter
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import strings.StringDecoder
import init.Bootstrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import config.BuildConfig
import loader.AdLoader
import adapi.MediationAdapter
import threading.ThreadHelper
import logging.Logger

class AppLovinAdModule : AdapterFactory(), MediationAdapter, TaskDispatcher {

    /**
     * Set by configureAndInit and cleared by flushPending after one report, so each stored
     * callback gets at most one result.
     */
    @Volatile var initCallback: InitCallback? = null
    /**
     * Becomes true when the SDK reports initialized or when tryInitialize passes the attempt
     * limit; in the second case sdkReady can still be false.
     */
    @Volatile var sdkInitialized = false
    /**
     * Mirrors the SDK's own initialized state; flushPending reports success only when this is
     * true.
     */
    @Volatile var sdkReady = false
    /**
     * While true, runOrQueue queues work instead of running it.
     */
    @Volatile var initializing = false
    @Volatile var initAttempts = 0

    val logTag = StringDecoder.decode("")
    /**
     * Filled together by runOrQueue and emptied together by flushPending.
     */
    val pendingRunnables = ArrayList<Runnable>()
    val pendingCallbacks = ArrayList<Runnable>()

    val maxInitAttempts = 50
    val retryDelayMs = 300

    /**
     * Returns null for a null, empty or unmatched type; each loader is given this module.
     */
    override fun createAdapter(type: String?): AdLoader? {
        if (type == null || type.isEmpty()) return null
        return when (type) {
            StringDecoder.decode("") -> MaxBannerAdapter(this)
            StringDecoder.decode("") -> InterstitialAdapter(this)
            StringDecoder.decode("") -> AppLovinRewardedAdapter(this)
            else -> null
        }
    }

    override fun isReady(): Boolean = sdkInitialized

    /**
     * Trusts the cached sdkReady flag first, then asks the SDK, returning false while no
     * application context is set.
     */
    override fun isSdkAvailable(): Boolean {
        if (!sdkReady) {
            val context = BuildConfig.sApplicationContext
            if (context == null) return false
            if (!AppLovinSdk.getInstance(context).isInitialized) return false
        }
        return true
    }

    override fun initialize() {
        Logger.log(logTag, StringDecoder.decode(""))
        AdModuleRegistry.register(object : InitListener {
            override fun tag(): String = StringDecoder.decode("")
            override fun configureAndInit(context: Context, callback: InitCallback): MediationAdapter {
                Logger.log(logTag, StringDecoder.decode("") + callback)
                initCallback = callback
                initializing = true
                // Every consent emission runs umpResult on Dispatchers.Default; the collection is
                // launched in GlobalScope, so no caller's scope cancels it.
                ConsentManager.getInstance().consentState
                    .onEach { umpResult(this@AppLovinAdModule, context) }
                    .flowOn(Dispatchers.Default)
                    .launchIn(GlobalScope)
                return this@AppLovinAdModule
            }
        })
    }

    @Synchronized
    override fun runOrQueue(runnable: Runnable, callback: Runnable) {
        // While initializing, both runnables are queued for flushPending; otherwise only callback
        // runs, immediately, and runnable is not run.
        if (initializing) {
            Logger.log(logTag, StringDecoder.decode(""), runnable)
            Logger.log(logTag, StringDecoder.decode(""), callback)
            pendingRunnables.add(runnable)
            pendingCallbacks.add(callback)
        } else {
            callback.run()
        }
    }

    /**
     * Builds the SDK configuration from the registry's app id, adds test device ids in debuggable
     * builds, and starts initialization with onSdkInitialized as the completion handler.
     */
    fun initSdk(context: Context, force: Boolean) {
        Logger.log(logTag, StringDecoder.decode(""), AdModuleRegistry.keyValues.getAppId(StringDecoder.decode("")), "$force")
        val key = AdModuleRegistry.keyValues.getAppId(StringDecoder.decode(""))
        val configBuilder = AppLovinSdkInitializationConfiguration.builder(key, context)
        configBuilder.setMediationProvider(StringDecoder.decode(""))

        if (BuildConfig.sIsDebuggable) {
            val ids = MediationDebugger.load()
            if (ids.isNotEmpty()) {
                // A value without the separator becomes a single id; otherwise it is split into
                // several ids.
                val idsList: List<String> =
                    if (!ids.contains(StringDecoder.decode(""))) listOf(ids)
                    else ids.split(StringDecoder.decode(""))
                if (idsList.isNotEmpty()) {
                    Logger.log(logTag, StringDecoder.decode("") + idsList)
                    configBuilder.setTestDeviceAdvertisingIds(idsList)
                }
            }
        }
        val config = configBuilder.build()
        val sdk = AppLovinSdk.getInstance(context)
        sdk.setMediationProvider(StringDecoder.decode(""))
        sdk.settings.setMuted(true)
        sdk.settings.setVerboseLogging(BuildConfig.sIsDebuggable)
        AppLovinSdk.getInstance(context).initialize(config) { sdkConfig ->
            onSdkInitialized(this@AppLovinAdModule, context, sdkConfig)
        }
    }

    /**
     * Called by the SDK when it finishes: sets all flags, releases queued work, then starts
     * Bootstrap on the IO dispatcher. A retry already posted by tryInitialize still runs later but
     * takes its early-return branch.
     */
    private fun onSdkInitialized(module: AppLovinAdModule, context: Context, configuration: AppLovinSdkConfiguration) {
        module.sdkInitialized = true
        module.initializing = false
        module.sdkReady = true
        Logger.log(module.logTag, StringDecoder.decode(""), module.pendingRunnables.size)
        module.flushPending()
        GlobalScope.launch(Dispatchers.IO) {
            Bootstrap.start(context)
        }
    }

    // Polls the SDK state, starting initialization on the first attempt and
    // retrying until it is initialized or the attempt limit is reached.
    fun tryInitialize(context: Context, force: Boolean) {
        // The count is compared before it is incremented, so calls with prior counts 0 through 50
        // poll. With retryDelayMs at 300, the 52nd call comes roughly 15 s after the first and
        // lands here; if the SDK is still not initialized, sdkInitialized is forced true and
        // flushPending reports failure.
        if (sdkInitialized || initAttempts++ > maxInitAttempts) {
            if (!sdkReady) sdkReady = AppLovinSdk.getInstance(context).isInitialized
            if (sdkInitialized) {
                initializing = false
                flushPending()
            } else if (initAttempts >= maxInitAttempts) {
                sdkInitialized = true
                initializing = false
                flushPending()
            }
            return
        }
        if (!sdkInitialized) {
            // Polls the SDK directly instead of waiting only for the initialize callback.
            val initialized = AppLovinSdk.getInstance(context).isInitialized
            sdkInitialized = initialized
            sdkReady = initialized
            Logger.log(logTag, StringDecoder.decode(""), initialized, initAttempts)
        }
        // initializing stays true only while waiting, so runOrQueue keeps queueing, and
        // flushPending does nothing until sdkInitialized is set.
        initializing = !sdkInitialized
        flushPending()
        if (!sdkInitialized) {
            // The SDK is started once, on the first attempt; later attempts only poll.
            if (initAttempts == 1) initSdk(context, force)
            Logger.log(logTag, StringDecoder.decode(""), sdkInitialized, initAttempts)
            ThreadHelper.postDelayed({ retryInitialize(this@AppLovinAdModule, context, force) }, retryDelayMs.toLong())
        } else {
            Logger.log(logTag, StringDecoder.decode(""))
        }
    }

    private fun retryInitialize(module: AppLovinAdModule, context: Context, force: Boolean) {
        module.tryInitialize(context, force)
    }

    // Once initialized, reports readiness (or, when forced past the attempt limit, failure) to the pending callback
    // and runs the queued work.
    @Synchronized
    fun flushPending() {
        // Before sdkInitialized is set, the queues are left intact.
        if (sdkInitialized) {
            Logger.log(logTag, StringDecoder.decode(""), pendingRunnables.size)
            initCallback?.let {
                // Code 0 means ready; -1 means the forced path, where the SDK never reported
                // initialized.
                it.reportResult(sdkReady, StringDecoder.decode(""), if (sdkReady) 0 else -1, null)
                initCallback = null
            }
            // Queued runnables run on the calling thread while the lock is held, and then both
            // lists are emptied.
            for (runnable in pendingRunnables) runnable.run()
            pendingCallbacks.clear()
            pendingRunnables.clear()
        }
    }
}
