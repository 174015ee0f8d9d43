/*
 * Registers an ad module that starts the Google Mobile Ads SDK after consent and holds ad work
 * until that start finishes. configureAndInit keeps the host's InitCallback and, when an app id is
 * configured, subscribes to the consent state. Each emission hands off to InitWithContextTask,
 * which calls initializeAds; the SDK's completion runs finishInit, and a retry may be scheduled
 * through retryInit and flushPending. Work arriving through post before then waits in actions, and
 * the flags initialized, queued and queueFlushed decide whether post runs it, queues it or runs
 * its timeout action instead.
 */
package app.admob

import adstatus.AdapterStatusReporter
import android.content.Context
import app.ads.interstitial.AdmobInterstitialAdapter
import app.consent.ConsentManager
import app.rewarded.RewardedAdWrapper
import app.settings.ConfigManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import core.AdModuleRegistry
import app.adapter.AdapterFactory
import core.InitListener
import core.InitCallback
import config.BuildConfig
import device.DeviceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger
import loader.AdLoader
import adapi.MediationAdapter
import app.sampling.SamplingFlags
import strings.StringDecoder
import threading.ThreadHelper

/**
 * Serves as adapter factory, task queue and mediation adapter at once, so the adapters it creates
 * share this one initialization state.
 */
class AdmobInitializer : AdapterFactory(), TaskRunner, MediationAdapter {

    val tag: String = StringDecoder.decode("")
    var initCallback: InitCallback? = null
    /**
     * Set to true only by finishInit and never reset; volatile because it is written from SDK and
     * scheduler callbacks and read elsewhere.
     */
    @Volatile private var initialized: Boolean = false
    /**
     * True from the moment configureAndInit accepts an app id until finishInit runs; while it is
     * true and nothing has finished, post queues work rather than running its timeout action.
     */
    @Volatile private var queued: Boolean = false
    /**
     * Set by flushPending when the SDK has not finished in time but loading is allowed anyway;
     * from then on post runs actions at once.
     */
    @Volatile private var queueFlushed: Boolean = false
    /**
     * Filled pairwise with timeoutActions by post and emptied together with it, so an action
     * already run by flushPending is not run again by finishInit.
     */
    private val actions = mutableListOf<Runnable>()
    private val timeoutActions = mutableListOf<Runnable>()

    override fun isInitialized(): Boolean {
        return initialized
    }

    override fun post(
        action: Runnable,
        onTimeout: Runnable
    ) {
        // Example: before configureAndInit sets queued, onTimeout runs at once; after that and
        // before finishInit, both runnables are queued; after finishInit or a flush, action runs
        // directly.
        when {
            queueFlushed || initialized -> action.run()
            !queued -> onTimeout.run()
            else -> {
                Logger.log(tag, StringDecoder.decode(""), action)
                Logger.log(tag, StringDecoder.decode(""), onTimeout)
                actions.add(action)
                timeoutActions.add(onTimeout)
            }
        }
    }

    /**
     * Returns an interstitial or rewarded adapter bound to this initializer when id matches one of
     * two decoded identifiers; null, empty or any other id gives null.
     */
    override fun createAdapter(id: String?): AdLoader? {
        return when {
            id == null || id.isEmpty() -> null
            id == StringDecoder.decode("") -> AdmobInterstitialAdapter(this)
            id == StringDecoder.decode("") -> RewardedAdWrapper(this)
            else -> null
        }
    }

    override fun initialize() {
        AdModuleRegistry.register(object : InitListener {

            override fun tag(): String {
                return StringDecoder.decode("")
            }

            override fun configureAndInit(context: Context, callback: InitCallback): MediationAdapter? {
                Logger.log(tag, StringDecoder.decode("") + callback)
                // Kept so finishInit can report success and initializeAds can read its retry
                // setting.
                initCallback = callback
                val key = StringDecoder.decode("")
                // Without a configured app id the SDK is never started; a failure is reported and
                // null is returned to the registry.
                if (!AdModuleRegistry.keyValues.getAppId(key).isNullOrEmpty()) {
                    // Set before subscribing, so post already queues work while consent is
                    // pending.
                    queued = true
                    // Starts the SDK once the consent flow reports its result
                    ConsentManager.getInstance().consentState
                        .onEach {
                            // A new task is built for every emission; repeated SDK starts all
                            // reach finishInit, which acts only on the first completion.
                            InitWithContextTask(this@AdmobInitializer, context).initWithContext()
                        }
                        .flowOn(Dispatchers.Default)
                        .launchIn(GlobalScope)
                    return this@AdmobInitializer
                }
                // Failure is reported with code -1.
                callback.reportResult(
                    false, StringDecoder.decode(""), -1,
                    StringDecoder.decode("")
                )
                return null
            }
        })
    }

    fun initializeAds(
        context: Context,
        isRetry: Boolean
    ) {
        Logger.log(
            tag, StringDecoder.decode(""),
            AdModuleRegistry.keyValues.getAppId(StringDecoder.decode("")),
            "" + isRetry
        )
        applyTestDevicesIfNeeded()
        // Start time for the elapsed-time log written by finishInit.
        val startedAtMs = System.currentTimeMillis()
        MobileAds.initialize(context) { status ->
            finishInit(status, startedAtMs)
        }
        val callback = initCallback
        // A positive value schedules retryInit after that many seconds; for example, 5 gives a
        // 5000 ms delay. Zero, a negative value or no callback schedules nothing.
        if (callback != null && callback.getInt(StringDecoder.decode("")) > 0) {
            val retryDelay = callback.getInt(StringDecoder.decode("")) * 1000
            ThreadHelper.postDelayed({
                retryInit(context)
            }, retryDelay.toLong())
        }
    }

    private fun applyTestDevicesIfNeeded() {
        // Only debuggable builds register test devices; other builds skip all of this.
        if (!BuildConfig.sIsDebuggable) return
        val raw = DeviceConfig.testDeviceIds()
        if (raw.isEmpty()) return
        // A raw value holding the separator is split into several ids; otherwise the whole string
        // is one id.
        val devices = if (raw.contains(StringDecoder.decode(""))) {
            raw.split(StringDecoder.decode(""))
        } else {
            listOf(raw)
        }
        if (devices.isEmpty()) return
        Logger.log(tag, StringDecoder.decode("") + devices)
        val conf = RequestConfiguration.Builder()
            .setTestDeviceIds(devices)
            .build()
        MobileAds.setRequestConfiguration(conf)
    }

    private fun finishInit(
        status: InitializationStatus?,
        startedAtMs: Long
    ) {
        // Both the first start and a retried start complete here; the guard lets only the first
        // completion run the steps below.
        if (initialized) return
        initialized = true
        queued = false
        Logger.log(tag, StringDecoder.decode(""), actions.size)
        // Success is reported with code 0 and the callback is dropped, so the host hears of it
        // once.
        initCallback?.let {
            it.reportResult(
                true,
                StringDecoder.decode(""),
                0,
                null
            )
            initCallback = null
        }
        // Queued actions run only now, and their timeout actions are discarded; lists already
        // emptied by flushPending leave nothing to repeat.
        actions.forEach { it.run() }
        timeoutActions.clear()
        actions.clear()
        Logger.log(
            StringDecoder.decode(""),
            StringDecoder.decode("")
                    + status?.adapterStatusMap
        )
        // The adapter status is reported on the IO dispatcher, off the completion thread.
        status?.let {
            GlobalScope.launch(Dispatchers.IO) {
                AdapterStatusReporter.report(it)
            }
        }
        // Logs the time since startedAtMs; for a retried start, this is measured from the retry.
        Logger.log(tag, StringDecoder.decode("") + (System.currentTimeMillis()
                - startedAtMs))
    }

    private fun retryInit(
        context: Context
    ) {
        if (initialized) return

        // With a callback, sampling state present and retry-by-timeout enabled, the SDK is started
        // again and flushPending waits 5000 ms for it; otherwise flushPending is posted with a
        // delay of 0 ms.
        val flushDelayMs = initCallback?.let {
            if (SamplingFlags.state != null &&
                ConfigManager.getConfig().adConfig.isRetryByTimeout(StringDecoder.decode(""))) {
                val initTime = System.currentTimeMillis()
                MobileAds.initialize(context) { status ->
                    onInitComplete(this, initTime, status)
                }
                5000L
            } else {
                0L
            }
        } ?: 0L

        ThreadHelper.postDelayed({
            flushPending()
        }, flushDelayMs)
    }

    /**
     * Forwards a retried start's completion to finishInit with the retry's start time.
     */
    private fun onInitComplete(admobInitializer: AdmobInitializer, initTime: Long, status: InitializationStatus) {
        admobInitializer.finishInit(status, initTime)
    }

    // Runs the queued actions when the SDK has not finished initializing in time
    private fun flushPending() {
        // Flushing needs a callback, sampling state and load-after-timeout enabled; if any of
        // these is missing, queued work keeps waiting for finishInit.
        if (!initialized && initCallback?.let {
                SamplingFlags.state != null &&
                        ConfigManager.getConfig().adConfig.isLoadAfterTimeout(StringDecoder.decode(""))
            } == true) {
            // Set before running, so actions posted from now on run at once instead of queueing.
            queueFlushed = true
            actions.forEach { it.run() }
            timeoutActions.clear()
            actions.clear()
        }
    }
}
