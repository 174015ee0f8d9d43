/*
 * Wires ad SDK start-up into the app lifecycle, runs a regional consent check, and turns screen
 * and network changes into ad "state" dispatches. On construction it configures the adapter
 * callback, initializes the SDK modules, starts `adLoader` with `loadCallback`, registers
 * `eventListener` with the analytics reporter, and publishes `adLoader` and `adProvider` through
 * the service registry. Lifecycle callbacks record the current Activity in the shared
 * `activityWeakReference` and the pause time in `lastPauseTime`. They then call `dispatchAdState`,
 * which reports the dispatch and either queues the tag until `ActivityListenerRegistry` is ready
 * or hands it to `showAdPlatform`. `PerfTracer` spans and load results are shared state, guarded
 * by locks on its maps.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair
import app.adapter.AdapterConfig
import app.adapter.AdapterFactory
import app.admob.AdmobInitializer
import app.admob.wrap.AdLoadCallback
import app.admob.wrap.AdManager
import app.ads.provider.DefaultAdProvider
import app.analytics.AnalyticsReporter
import app.analytics.StateReporter
import app.applovin.AppLovinAdModule
import kotlin.Pair as Pair2
import ad.callback.AdService
import ad.config.GdprConfigHolder
import ad.config.PlatformConfigHolder
import app.consent.ConsentManager
import app.device.DeviceInfo
import app.analytics.Analytics
import app.exchange.ExchangeAdModule
import logging.Logger
import app.mediation.MediationAdModule
import app.lifecycle.AppModule
import app.network.NetworkState
import ads.PerfTracer
import app.platform.PlatformBridge
import app.privacy.PrivacyState
import app.provider.AdProvider
import app.report.ReportManager
import app.router.AdActionRouter
import app.sampling.SamplingFlags
import config.BuildConfig
import app.service.ServiceHost
import app.service.ServiceProvider
import app.service.impl.ServiceRegistry
import app.settings.ConfigManager
import threading.ThreadHelper
import app.threading.compat.CompatModule
import strings.StringDecoder
import com.norrivex.chopsdk.base.ad.IIdleChopAdService
import com.norrivex.chopsdk.bean.config.AdPlatFormInfo
import com.norrivex.chopsdk.bean.config.ConfigTag
import com.norrivex.chopsdk.bean.config.PlatformConfig
import com.one.test.ad_unity.UnityAdModuleLoaderKt
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID
import java.util.function.Consumer

/**
 * 广告管理器
 * 注册广告服务、处理用户同意提示，并根据界面切换分发广告状态
 */
open class AppAdManager : AppModule(), ActivityListener {

    /**
     * Process-wide state shared by every instance and by the posted runnables; nothing here is
     * reset when an instance goes away.
     */
    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode("")

        /**
         * Set only in trackActivity and read on the main-thread paths; held weakly so the tracked
         * screen can still be collected, which means every reader must handle get() returning
         * null.
         */
        @JvmField
        var activityWeakReference: WeakReference<Activity>? = null

        // 程序退到后台的时间
        @JvmField
        var lastPauseTime: Long = 0L
    }

    /**
     * When true, onNetworkChanged re-runs requestConsent on the tracked activity after
     * connectivity returns.
     */
    var needReload = false

    /**
     * One loader instance serves as the registry's PlatformBridge, PerfTracer.adManager and the
     * route target, so replacing this field after init leaves those holders on the old object.
     */
    var adLoader: AdManager = AdManager()
    var adProvider: AdProvider = DefaultAdProvider()

    // 加载成功的广告平台 ID
    var sdkIds: MutableList<String> = ArrayList()

    /**
     * Keeps sdkIds in step with the loader: it holds the requested ids while a load runs and only
     * the successful ids once the load finishes.
     */
    var loadCallback: AdLoadCallback = object : AdLoadCallback {

        override fun onLoadStarted(pid: String, ids: List<String>) {
            Logger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pid,
                ids
            )
            // Clearing before adding replaces the list rather than appending, so ids from an
            // earlier load never linger; for example, ids [a,b] followed by a finish with success
            // [b] leaves [b].
            sdkIds.clear()
            sdkIds.addAll(ids)

            PerfTracer.mark(pid, StringDecoder.decode(""))
        }

        // unknownIds is logged nowhere and not written to globalExtras; only success and failure
        // ids are recorded.
        override fun onLoadFinished(successIds: List<String>, failIds: List<String>, unknownIds: List<String>) {
            Logger.log(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                successIds.toString(),
                failIds.toString()
            )
            sdkIds.clear()
            sdkIds.addAll(successIds)

            if (BuildConfig.sIsDebuggable) {
                Logger.log(
                    PerfTracer.TAG,
                    StringDecoder.decode(""),
                    successIds.toString(),
                    failIds.toString()
                )
            }

            // All writes to lastResult and globalExtras happen under the globalExtras monitor, so
            // readers that lock the same map never see a half-applied result.
            synchronized(
                PerfTracer.globalExtras
            ) {
                // Cleared first, so a stale result from an earlier load never survives a new
                // finish.
                PerfTracer.lastResult = ""
                if (successIds.size > 0) {
                    for (sid in successIds) {
                        PerfTracer.globalExtras.put(
                            sid,
                            PerfTracer.TAG_SUC
                        )
                    }
                }
                if (failIds.size > 0) {
                    for (sid in failIds) {
                        PerfTracer.globalExtras.put(
                            sid,
                            PerfTracer.TAG_ERROR
                        )
                    }
                }
            }
        }
    }

    /**
     * Inspects every analytics event. It maintains PerfTracer spans keyed by an id taken from the
     * extras, and it may trigger a sampled ad route; the two checks run independently on the same
     * event.
     */
    var eventListener: Analytics.EventListener = object : Analytics.EventListener {
        /**
         * 上报事件监听
         * eventType: 事件类型
         * eventName: 具体事件名
         * extras: 事件参数
         */
        override fun onEvent(
            eventType: String,
            eventName: String?,
            extras: MutableMap<String, String>
        ): Boolean {
            // Gate for span tracking: type and name must both be non-empty and the type must match
            // one decoded event type; otherwise only the sampling block below can act.
            if (!eventType.isEmpty() && eventName != null && !eventName.isEmpty()
                && StringDecoder.decode("") == eventType
            ) {
                // A missing key leaves pId as the empty string, which falls through to the
                // debug-only log at the end of this block.
                var pId: String? = ""
                if (extras.containsKey(StringDecoder.decode(""))) {
                    pId = extras.getOrDefault(
                        StringDecoder.decode(""),
                        ""
                    )
                }
                // Span tracking only proceeds for the two decoded placement ids; any other
                // non-empty pId is just logged in debug builds.
                if (pId != null && !pId.isEmpty()) {
                    if (pId != StringDecoder.decode("") && pId != StringDecoder.decode("")) {
                        if (BuildConfig.sIsDebuggable) {
                            Logger.log(
                                PerfTracer.TAG,
                                StringDecoder.decode(""),
                                pId
                            )
                        }
                    } else if (StringDecoder.decode("") == eventType) {
                        // One decoded event name opens or reuses a span; every other name is
                        // forwarded to an already open span.
                        if (StringDecoder.decode("") == eventName) {
                            val id: String? =
                                extras.getOrDefault(StringDecoder.decode(""), "")
                            if (id != null && !id.isEmpty()) {
                                // Lookup, creation and the lastSpan/previousSpan shift happen
                                // under one lock on activeSpans so concurrent events cannot create
                                // two spans for the same id.
                                synchronized(PerfTracer.activeSpans) {
                                    var span = PerfTracer.activeSpans[id]
                                    // The opening event is fed only to a newly created span; a
                                    // repeated opening event for an existing id just makes that
                                    // span the latest again.
                                    if (span == null) {
                                        // 创建span并放到map中
                                        span = PerfTracer.Span(id)
                                        PerfTracer.activeSpans[id] = span
                                        span.onEvent(eventName, extras)
                                    }
                                    // previousSpan changes only when a lastSpan exists, so the
                                    // first opened span leaves previousSpan untouched.
                                    val ls = PerfTracer.lastSpan
                                    if (ls != null) {
                                        // 记录上一个span
                                        PerfTracer.previousSpan = ls
                                    }
                                    // 记录最后一个span
                                    PerfTracer.lastSpan = span
                                }
                            }
                            PerfTracer.logEvent(eventType, eventName, extras)
                        } else {
                            // Events other than the opening one never create a span; with no id,
                            // or an id with no open span, span stays null and only logEvent runs.
                            var span: PerfTracer.Span? = null
                            synchronized(PerfTracer.activeSpans) {
                                val id: String? =
                                    extras.getOrDefault(StringDecoder.decode(""), "")
                                if (id != null && !id.isEmpty()) {
                                    span = PerfTracer.activeSpans[id]
                                    if (BuildConfig.sIsDebuggable) {
                                        Logger.log(
                                            PerfTracer.TAG,
                                            StringDecoder.decode(""),
                                            id,
                                            span ?: ""
                                        )
                                    }
                                } else {
                                    // 没有提供id
                                    if (BuildConfig.sIsDebuggable) {
                                        Logger.log(
                                            PerfTracer.TAG,
                                            StringDecoder.decode(""),
                                            id
                                        )
                                    }
                                    span = null
                                }
                            }
                            // onEvent is called outside the lock, so the span's own handling does
                            // not hold activeSpans.
                            span?.onEvent(eventName, extras)
                            PerfTracer.logEvent(eventType, eventName, extras)
                        }
                    }
                } else if (BuildConfig.sIsDebuggable) {
                    Logger.log(
                        PerfTracer.TAG,
                        StringDecoder.decode("")
                    )
                }
            }

            // 采样处理
            if (!eventType.isEmpty() && eventName != null && !eventName.isEmpty()
                && SamplingFlags.state != null
                && ConfigManager.getConfig().adConfig.reqAfterAdShow > 0
                && StringDecoder.decode("") == eventType
                && StringDecoder.decode("") == eventName
            ) {
                // Sampling path: with a sampled session, reqAfterAdShow above zero and a matching
                // decoded type and name, the placement id must be one of two decoded values and an
                // activity must have been tracked.
                val pId: String? = extras.getOrDefault(StringDecoder.decode(""), "")
                val ref = activityWeakReference
                if (ref != null && pId != null
                    && (pId == StringDecoder.decode("") || pId == StringDecoder.decode(""))
                ) {
                    if (BuildConfig.sIsDebuggable) {
                        Logger.log(
                            TAG,
                            StringDecoder.decode(""),
                            pId
                        )
                    }
                    // ref.get() may be null if the tracked activity was collected; the route still
                    // runs with a fresh empty Bundle and the EventSample tag.
                    AdActionRouter.route(
                        adLoader,
                        ConfigTag.EventSample,
                        ref.get(),
                        pId,
                        Bundle(),
                        null
                    )
                } else if (BuildConfig.sIsDebuggable) {
                    Logger.log(
                        TAG,
                        StringDecoder.decode(""),
                        pId
                    )
                }
            }
            // Always returns false, whichever branches ran.
            return false
        }
    }

    /**
     * Order matters: initAdSdk runs before the service factories are registered, so by the time
     * the registry can hand out adLoader it has already been initialized with loadCallback.
     */
    init {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        // Also registers eventListener with the analytics reporter, so events reported after this
        // point reach the span logic.
        initAdSdk()

        // 注册
        (ServiceProvider.getHost() as ServiceRegistry).register(
            PlatformBridge::class.java,
            ServiceHost.Factory { context: Context?, c: ServiceHost ->
                this@AppAdManager.createAdModule(
                    context, c
                )
            }
        )

        (ServiceProvider.getHost() as ServiceRegistry).register(
            IIdleChopAdService::class.java,
            ServiceHost.Factory { _: Context?, _: ServiceHost -> AdService() }
        )

        (ServiceProvider.getHost() as ServiceRegistry).register(
            AdProvider::class.java,
            ServiceHost.Factory { context: Context?, c: ServiceHost ->
                this@AppAdManager.createAdProvider(
                    context, c
                )
            }
        )

        // From here on this instance receives foreground, switch, resume, pause and network
        // callbacks.
        ActivityListenerRegistry.register(this)
    }

    /**
     * Returns the shared adLoader rather than a new object, so each registry lookup of
     * PlatformBridge sees the same loader; the context and host arguments are ignored, and
     * createAdProvider below does the same with adProvider.
     */
    private fun createAdModule(
        context: Context?,
        c: ServiceHost
    ): PlatformBridge {
        return adLoader
    }

    private fun createAdProvider(
        context: Context?,
        c: ServiceHost
    ): AdProvider {
        return adProvider
    }

    /**
     * The completion handler runs in both cases: either after requestConfig or directly through
     * onSuccess when the router's config is already available.
     */
    override fun onCreate() {
        super.onCreate()

        if (!AdActionRouter.isConfigReady()) {
            AdActionRouter.requestConfig(AdCompletionHandler(this@AppAdManager))
        } else {
            Logger.log(
                TAG,
                StringDecoder.decode("")
            )
            AdCompletionHandler(this@AppAdManager).onSuccess()
        }
    }

    /**
     * Loop reload is only scheduled for sampled sessions whose reqLoopTime exceeds 10 seconds;
     * otherwise this just logs in debug builds.
     */
    override fun onStart() {
        if (SamplingFlags.state != null && ConfigManager.getConfig().adConfig.reqLoopTime > 10) {
            if (BuildConfig.sIsDebuggable) {
                Logger.log(
                    TAG,
                    StringDecoder.decode("")
                )
            }
            // 延迟n秒后重新加载
            val reTo: Int =
                ConfigManager.getConfig().adConfig.reqLoopTime * 1000

            // The delay is the configured seconds converted to milliseconds, so reqLoopTime 15
            // gives 15000 ms; the same value is also handed to ReloadRunnable.
            ThreadHelper.postDelayed(ReloadRunnable(this, reTo), reTo.toLong())
            return
        }
        if (BuildConfig.sIsDebuggable) {
            Logger.log(
                TAG,
                StringDecoder.decode("")
            )
        }
    }

    /**
     * Stamps the foreground time on the uptime clock, tracks the activity (which dispatches
     * Foreground), then starts the consent flow for it.
     */
    override fun onAppForeground(activity: Activity) {
        super.onStart()

        Logger.log(TAG, StringDecoder.decode(""), activity)

        PerfTracer.foregroundTime = SystemClock.uptimeMillis()

        if (BuildConfig.sIsDebuggable) {
            Logger.log(
                PerfTracer.TAG,
                StringDecoder.decode(""), "" + PerfTracer.foregroundTime
            )
        }

        // Must run before requestConsent so activityWeakReference already points at this activity
        // if a later network reconnect re-runs consent.
        trackActivity(activity, ConfigTag.Foreground)

        // 用户同意提示弹框
        requestConsent(activity)
    }

    /**
     * 跳转activity
     */
    override fun onActivitySwitched(
        newActivity: Activity,
        action: String
    ) {
        super.onActivitySwitched(newActivity, action)

        // Posted so the check runs after the switch completes; it acts only when no live activity
        // is tracked, i.e. the reference is missing, cleared or points at a destroyed activity.
        ThreadHelper.post(
            Runnable {
                val ref = activityWeakReference
                val activity: Activity? = if (ref != null) ref.get() else null
                if (activity == null || activity.isDestroyed) {
                    val clazz = newActivity.localClassName

                    var sampled = false
                    val sampler = SamplingFlags.state
                    if (sampler != null) {
                        // Only a sampled session with resetFirstActivity above zero, arriving on
                        // one of the configured mainActivitys, gets tracked here; any other class
                        // is reported but not tracked.
                        if (ConfigManager.getConfig().adConfig.resetFirstActivity > 0 &&
                            ConfigManager.getConfig().adConfig.mainActivitys.contains(clazz)
                        ) {
                            // 在采样中的activity直接分发
                            trackActivity(newActivity, ConfigTag.ActivitySwitch)
                            sampled = true
                        }
                    }
                    // The report records whether tracking happened, the new activity's class name,
                    // and whether the old reference was empty or merely destroyed.
                    val params: HashMap<String, String> = HashMap()
                    params[StringDecoder.decode("")] =
                        StringDecoder.decode(if (sampled) "" else "")
                    params[StringDecoder.decode("")] = clazz
                    params[StringDecoder.decode("")] =
                        StringDecoder.decode(if (activity == null) "" else "")
                    Analytics.report(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        params
                    )
                }
            }
        )
    }

    /**
     * Turns a return from background into a Resume dispatch; a resume with lastPauseTime at zero,
     * as on first launch, dispatches nothing.
     */
    override fun onActivityResumed(activity: Activity) {
        // 从后台激活
        val logTag = TAG
        val msg = StringDecoder.decode("")
        // 非采样界面且类名在列表中时不刷新广告
        var skipReload = true
        Logger.log(logTag, msg, activity)

        // lastPauseTime is set by onActivityPaused and every path below resets it to zero, so each
        // pause yields at most one Resume dispatch.
        if (lastPauseTime > 0L) {
            if (SamplingFlags.state != null) {
                if (ConfigManager.getConfig().adConfig.adForePreloadOpt > 0) {
                    val feature: String? = activity.localClassName
                    if (feature != null) {
                        val sampler = SamplingFlags.state
                        // Because && binds tighter than ||, reload happens when the class is a
                        // listed main activity in a sampled session, or when it has none of four
                        // decoded suffixes and equals neither of two decoded names.
                        if (sampler != null && ConfigManager.getConfig().adConfig.mainActivitys.contains(feature)
                            || !feature.endsWith(StringDecoder.decode(""))
                            && !feature.endsWith(StringDecoder.decode(""))
                            && !feature.endsWith(StringDecoder.decode(""))
                            && !feature.endsWith(StringDecoder.decode(""))
                            && feature != StringDecoder.decode("")
                            && feature != StringDecoder.decode("")
                        ) {
                            skipReload = false
                        }
                    } else {
                        skipReload = false
                    }

                    // Reached only with the preload option on; a non-null class name that matched
                    // neither rule keeps skipReload true and falls to the early return without
                    // dispatching.
                    if (!skipReload) {
                        if (BuildConfig.sIsDebuggable) {
                            Logger.log(
                                logTag,
                                StringDecoder.decode("")
                            )
                        }
                        dispatchAdState(ConfigTag.Resume)
                        lastPauseTime = 0L
                        return
                    }
                    if (BuildConfig.sIsDebuggable) {
                        Logger.log(
                            logTag,
                            StringDecoder.decode("")
                        )
                    }
                    // Reset before returning so the skipped resume does not trigger a dispatch on
                    // the next resume.
                    lastPauseTime = 0L
                    return
                }
            }
            if (BuildConfig.sIsDebuggable) {
                Logger.log(
                    logTag,
                    StringDecoder.decode("")
                )
            }
            // Without sampling or with adForePreloadOpt at zero, every return from background
            // dispatches Resume unconditionally.
            dispatchAdState(ConfigTag.Resume)
        }

        lastPauseTime = 0L
    }

    override fun onActivityPaused(activity: Activity) {
        // 记录程序退到后台的时间
        Logger.log(
            TAG,
            StringDecoder.decode(""), activity
        )
        // Wall-clock milliseconds; only compared against zero, so the value itself only signals
        // that a pause occurred.
        lastPauseTime = System.currentTimeMillis()
    }

    /**
     * The callback's parameters are not used; after 500 ms the live NetworkState is queried
     * instead, and nothing happens if it is still disconnected.
     */
    override fun onNetworkChanged(isConnected: Boolean, type: Int) {
        ThreadHelper.postDelayed(
            Runnable {
                if (NetworkState.isConnected()) {
                    if (needReload) {
                        Logger.log(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        )
                        // Uses !! on the shared reference before get(), so this path expects an
                        // activity to have been tracked earlier.
                        val a: Activity? = activityWeakReference!!.get()
                        if (a != null) {
                            requestConsent(a)
                        }
                    }
                    // Re-runs loader init with the same loadCallback, which resets sdkIds through
                    // onLoadStarted, then dispatches Recover.
                    adLoader.init(
                        BuildConfig.sApplicationContext,
                        loadCallback
                    ) // 加载广告
                    dispatchAdState(ConfigTag.Recover)
                }
            }, 500L
        )
    }

    /*
     * 检查列表中是否包含指定值（忽略大小写）
     */
    fun containsIgnoreCase(values: List<String?>?, value: String?): Pair2<Boolean, String> {
        // A null or empty list returns (false, COU_LIST_EMPTY). Otherwise the match is
        // case-insensitive and null entries are skipped, so ["de","FR"] with "fr" gives true, and
        // a null value never matches.
        if (values != null && !values.isEmpty()) {
            val found = values.stream().anyMatch { p: String? ->
                p != null && p.equals(value, ignoreCase = true)
            }

            Logger.log(
                TAG,
                StringBuilder().append(StringDecoder.decode("")).append(value)
                    .append(StringDecoder.decode("")).append(found).toString()
            )

            // The second element is COU_NOT_CONTAIN whether or not a match was found;
            // requestConsent reads it only when first is false.
            return Pair2(found, AnalyticsReporter.EventCode.COU_NOT_CONTAIN.code)
        }
        // 空列表直接返回 false
        return Pair2(false, AnalyticsReporter.EventCode.COU_LIST_EMPTY.code)
    }

    fun initSdkModules() {
        // The module list comes from a decoded string; an empty list is still reported before
        // returning, so the analytics record always exists.
        val moduleList = StringDecoder.decode("")
        if (TextUtils.isEmpty(moduleList)) {
            reportModules(moduleList)
            return
        }
        // Trailing empty pieces are dropped; if every piece is empty the array ends up empty and
        // only the report in the else branch runs.
        val moduleNames = moduleList.split(StringDecoder.decode("").toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        if (moduleNames.isNotEmpty()) {
            reportModules(moduleList)

            val adapterFactories: MutableList<AdapterFactory> =
                ArrayList<AdapterFactory>()
            // Each name is checked against all six decoded module names independently; a name
            // repeated in the list adds and later initializes the same kind of factory twice.
            for (i in moduleNames.indices) {
                val logTag = AppAdManager.TAG
                Logger.log(logTag, StringDecoder.decode("") + moduleNames[i])
                if (StringDecoder.decode("") == moduleNames[i]) {
                    Logger.log(logTag, StringDecoder.decode("") + moduleNames[i])
                    adapterFactories.add(AdmobInitializer())
                }

                if (StringDecoder.decode("") == moduleNames[i]) {
                    Logger.log(logTag, StringDecoder.decode("") + moduleNames[i])
                    adapterFactories.add(CompatModule())
                }

                if (StringDecoder.decode("") == moduleNames[i]) {
                    Logger.log(logTag, StringDecoder.decode("") + moduleNames[i])
                    adapterFactories.add(AppLovinAdModule())
                }
                if (StringDecoder.decode("") == moduleNames[i]) {
                    Logger.log(logTag, StringDecoder.decode("") + moduleNames[i])
                    adapterFactories.add(MediationAdModule())
                }
                if (StringDecoder.decode("") == moduleNames[i]) {
                    Logger.log(logTag, StringDecoder.decode("") + moduleNames[i])
                    adapterFactories.add(ExchangeAdModule())
                }
                if (StringDecoder.decode("") == moduleNames[i]) {
                    Logger.log(logTag, StringDecoder.decode("") + moduleNames[i])
                    adapterFactories.add(UnityAdModuleLoaderKt())
                }
            }

            // Factories are initialized in the order their names appeared in the list, after all
            // matching has finished.
            Logger.log(
                AppAdManager.TAG,
                StringDecoder.decode(""), adapterFactories
            )
            // 初始化AD SDK
            adapterFactories.forEach(Consumer { l: AdapterFactory -> l.initialize() })
        } else {
            reportModules(moduleList)
        }
    }

    // 上报模块列表
    fun reportModules(moduleList: String?) {
        // A null list is reported as the empty string, so the parameter is always present.
        val params: HashMap<String, String> =
            HashMap<String, String>()
        params[StringDecoder.decode("")] =
            if ((moduleList == null)) "" else moduleList
        Analytics.report(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            params
        )
    }

    fun requestConsent(activity: Activity) {
        // One random id ties together the start report, whichever outcome report follows, and the
        // ConsentHandler given to the dialog.
        val callId: String = UUID.randomUUID().toString()

        AnalyticsReporter.report(StringDecoder.decode(""), null, callId)

        val g = GdprConfigHolder
        val builder = StringBuilder().append(StringDecoder.decode("")).append(g.configCache)
            .append(StringDecoder.decode(""))
        val gdprConfig = g.configCache
        Logger.log(
            TAG,
            builder.append(if (gdprConfig != null) gdprConfig.gdprSwitch else null).toString()
        )
        val currentConfig = g.configCache
        // A missing GDPR config counts the same as a disabled switch: SWITCH_CLOSE is reported and
        // consent is marked complete without showing anything.
        if (if (currentConfig != null) !currentConfig.gdprSwitch else true) {
            // 未设置或关闭
            AnalyticsReporter.report(
                StringDecoder.decode(""),
                AnalyticsReporter.EventCode.SWITCH_CLOSE.code,
                callId
            )
            Logger.log(
                AppAdManager.TAG,
                StringDecoder.decode("")
            )
            ConsentManager.getInstance().setConsentComplete()
            return
        }
        val countries = g.gdprCountries
        if (BuildConfig.sIsDebuggable) {
            g.gdprCountries.forEach { item -> Logger.log(AppAdManager.TAG, StringDecoder.decode("") + item) }
        }

        // The device country is matched case-insensitively against the configured countries; only
        // a hit shows the dialog.
        val result = containsIgnoreCase(countries, DeviceInfo.getCountryCode())
        if (result.first) {
            // 在履约地区范围内，弹框
            Logger.log(
                TAG,
                StringDecoder.decode("") + DeviceInfo.getCountryCode()
            )
            // Consent is not marked complete here; completion is left to ConsentManager and the
            // ConsentHandler built with this manager and callId.
            ConsentManager.getInstance().show(activity, ConsentHandler(this, callId))
        } else {
            Logger.log(
                AppAdManager.TAG,
                StringDecoder.decode(""), DeviceInfo.getCountryCode(), g.gdprCountries
            )
            // The reason code comes from containsIgnoreCase: COU_LIST_EMPTY for an empty or
            // missing list, otherwise COU_NOT_CONTAIN.
            AnalyticsReporter.report(
                StringDecoder.decode(""),
                result.second,
                callId
            )
            ConsentManager.getInstance().setConsentComplete()
        }
    }

    /**
     * 记录当前activity并分发广告状态，采样开启时延迟再分发一次
     *
     * @param a
     */
    fun trackActivity(a: Activity, tag: ConfigTag) {
        if (BuildConfig.sIsDebuggable) {
            Logger.log(
                TAG,
                StringDecoder.decode(""), a, tag.tagName
            )
        }
        // 记录
        activityWeakReference = WeakReference<Activity>(a)
        // Dispatches once immediately; in sampled sessions it dispatches the same tag once more
        // after the delay below.
        dispatchAdState(tag)
        val sampler = SamplingFlags.state
        // The second dispatch waits reqAfterFirstActivity seconds (3 gives 3000 ms) and only fires
        // if the network is connected at that moment; it is not retried.
        if (sampler != null && ConfigManager.getConfig().adConfig.reqAfterFirstActivity > 0) {
            ThreadHelper.postDelayed(
                Runnable {
                    if (NetworkState.isConnected()) {
                        dispatchAdState(tag)

                        if (BuildConfig.sIsDebuggable) {
                            Logger.log(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                ConfigManager.getConfig().adConfig.reqAfterFirstActivity
                            )
                        }
                    } else if (BuildConfig.sIsDebuggable) {
                        Logger.log(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            ConfigManager.getConfig().adConfig.reqAfterFirstActivity
                        )
                    }
                },
                (ConfigManager.getConfig().adConfig.reqAfterFirstActivity * 1000).toLong()
            )
        } else {
            // 未开启采样
            if (BuildConfig.sIsDebuggable) {
                Logger.log(
                    TAG,
                    StringDecoder.decode("")
                )
            }
        }
    }

    /**
     * 发送广告状态：上报后，未就绪时缓存，就绪后交给监听者展示
     *
     * @param tag
     */
    fun dispatchAdState(tag: ConfigTag) {
        ActivityListenerRegistry.dispatchCount++
        Logger.debug(
            ActivityListenerRegistry.TAG,
            StringDecoder.decode("") + tag.tagName + StringDecoder.decode("") + ActivityListenerRegistry.isReady
                    + StringDecoder.decode("") + ActivityListenerRegistry.dispatchCount
        )
        val count = ActivityListenerRegistry.dispatchCount
        val name = tag.tagName
        val gdprApplies = PrivacyState.current.status.gdprApplies
        val hasConsent = PrivacyState.current.status.hasConsent
        val ready = ActivityListenerRegistry.isReady
        val params: MutableMap<String, String> = LinkedHashMap()
        params[StringDecoder.decode("")] = count.toString()
        params[StringDecoder.decode("")] = name
        params[StringDecoder.decode("")] = gdprApplies.toString()
        params[StringDecoder.decode("")] = hasConsent.toString()
        params[StringDecoder.decode("")] = ready.toString()
        Analytics.report(StateReporter.EVENT_TYPE, StringDecoder.decode(""), params)
        if (!ActivityListenerRegistry.isReady) {
            // Queued entries hold the milliseconds since the registry's startTime on the
            // elapsedRealtime clock, e.g. startTime 1000 and now 4500 give 3500, together with the
            // tag to replay.
            val elapsed = SystemClock.elapsedRealtime() - ActivityListenerRegistry.startTime
            val pair = Pair<Long, ConfigTag>(elapsed, tag)
            ActivityListenerRegistry.pendingTags.add(pair)
        } else {
            // Once ready, the registered listener is cast to AppAdManager and shows ads for this
            // tag; with no listener set, the tag is dropped rather than queued.
            val listener = ActivityListenerRegistry.listener
            if (listener != null) {
                (listener as AppAdManager).showAdPlatform(tag)
            }
        }
    }

    // 初始化Ad SDK
    fun initAdSdk() {
        // Installed before initSdkModules so adapters initializing there can already query app ids
        // and sampling.
        AdapterConfig.callback = object : AdapterConfig.Callback {
            override fun getAppId(action: String): String { // SDK初始化App Id回调
                val config = PlatformConfigHolder.configCache
                val platforms: List<AdPlatFormInfo>? = if (config != null) config.platforms else null
                if (platforms != null && !platforms.isEmpty()) {
                    for (apf in platforms) {
                        val platform = apf.platform
                        // The first platform entry whose name equals action supplies the app id; a
                        // missing config, empty list or no match yields the empty string.
                        if (platform != null && platform == action) {
                            return apf.appid
                        }
                    }
                }
                return ""
            }

            // The feature argument is ignored; the result depends only on whether
            // SamplingFlags.state is set.
            override fun isSamplingEnabled(feature: String): Boolean {
                val sampler = SamplingFlags.state
                // on whenever the session is sampled
                return sampler != null
            }
        }

        // Modules are initialized before the loader starts, so their adapters exist when loading
        // begins.
        initSdkModules()

        val loader = adLoader
        loader.init(
            BuildConfig.sApplicationContext,
            loadCallback
        ) // 加载广告
        loader.setConfigListener()

        // Uptime timestamp paired with the foreground time stamped in onAppForeground; both use
        // the same clock.
        PerfTracer.initTime = SystemClock.uptimeMillis()
        PerfTracer.adManager = adLoader

        if (BuildConfig.sIsDebuggable) {
            Logger.log(
                PerfTracer.TAG,
                StringDecoder.decode(""), "" + PerfTracer.initTime
            )
        }
        // 添加上报事件监听，已存在的先移除
        val listener = eventListener
        val reportManager = Analytics.reporter as ReportManager
        // The listener list is only touched under its own monitor. When entries already exist,
        // removeListener is called with this listener before the new weak wrapper is added, and
        // hasListeners is recomputed afterwards.
        synchronized(reportManager.listeners) {
            if (reportManager.listeners.isEmpty()) {
                reportManager.listeners.add(WeakReference(listener))
            } else {
                reportManager.removeListener(listener)
                reportManager.listeners.add(WeakReference(listener))
            }
            // The list holds only weak references, so the strong reference in the eventListener
            // field keeps the listener registered for as long as this manager lives.
            reportManager.hasListeners = reportManager.listeners.size > 0
        }
    }

    /**
     * 在当前activity上展示各类广告
     *
     * @param tag
     */
    /** What ConsentManager reports the consent result through: the ad manager to reload and the request's id. */
    class ConsentHandler(val adManager: AppAdManager, val callId: String?) : ConsentManager.ConsentCallback

    /**
     * Routes three decoded placements in sequence with the same tag and activity, each with a
     * fresh empty Bundle; the activity is null if the weak reference was cleared, and it is passed
     * through as is.
     */
    open fun showAdPlatform(tag: ConfigTag) {
        val ref = activityWeakReference
        val a: Activity? = if (ref != null) ref.get() else null
        Logger.log(TAG, StringDecoder.decode(""), tag.tagName)
        val bridge = adLoader
        AdActionRouter.route(
            bridge, tag, a, StringDecoder.decode(""),
            Bundle(), null
        )
        AdActionRouter.route(
            bridge, tag, a, StringDecoder.decode(""),
            Bundle(), null
        )
        AdActionRouter.route(
            bridge, tag, a, StringDecoder.decode(""),
            Bundle(), null
        )
    }
}
