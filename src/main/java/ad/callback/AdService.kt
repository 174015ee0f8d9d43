/*
 * Serves the game's ad requests and reports every step through EventReporter under one requestId,
 * timed from SystemClock.elapsedRealtime. canShowAd answers from cache state alone, while showAd
 * and showBanner each run in a MainScope coroutine on Dispatchers.IO under their own mutex. For a
 * full-screen show, checkShowReady runs first, then resolveCachedAd picks a cached ad, using a
 * backup or replace cache for two scene keys, and showAdAsync hands it to the matching ad type on
 * the main thread. With no cached ad, a waitLoad request goes through requestRealTimeWithTimeout,
 * which routes a real-time load and waits on a CompletableDeferred. A failure that is not a
 * concurrent show ends in AdShowHelper.showAd, and the check helpers return true once they have
 * reported a failure.
 */
package ad.callback

import ad.config.AdConfig
import ads.ShowTracker
import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import app.ad.AdBase
import app.ad.InterstitialAd2
import app.ad.RewardAd
import app.analytics.EventReporter
import app.banner.BannerShower
import app.consent.Quadruple
import app.platform.PlatformBridge
import app.router.AdActionRouter
import app.service.ServiceProvider
import clientinfo.ClientInfoService
import strings.StringDecoder
import com.norrivex.chopsdk.base.ad.IAdShowBannerCallback
import com.norrivex.chopsdk.base.ad.IAdShowCallback
import com.norrivex.chopsdk.base.ad.IAdShowCallbackWrap
import com.norrivex.chopsdk.base.ad.IIdleChopAdService
import com.norrivex.chopsdk.base.ad.IdleChopShowAdInfo
import com.norrivex.chopsdk.bean.config.ConfigTag
import com.norrivex.chopsdk.bean.game.GameInfo
import config.BuildConfig
import errors.AdErrorCode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import reach.ReachChecker
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * The ad service the game calls (IIdleChopAdService): can-show checks, full-screen and banner shows from the ad
 * cache of PlatformBridge, real-time loads with a timeout, and the AdShowHelper fallback.
 */
class AdService : IIdleChopAdService {

    /**
     * Log tag for every Logger call in this class; getTag returns the same value.
     */
    private val tag = StringDecoder.decode("")
    /**
     * Held for the whole of one showAd coroutine, from the checks through the show or the
     * fallback. A call that finds it held reports SHOW_REPEAT_SHOW instead of waiting for it.
     */
    private val showLock by lazy { Mutex() }
    /**
     * Plays the same role as showLock, but only for showBanner, so a banner show and a full-screen
     * show never wait on each other.
     */
    private val bannerLock by lazy { Mutex() }
    /**
     * Main-thread scope that launches both show coroutines and is also passed to the
     * IAdShowCallbackWrap and BannerCallbackWrap constructors.
     */
    val scope by lazy { MainScope() }
    /**
     * Ad cache and routing target. It is null when ServiceProvider has no PlatformBridge, a case
     * checkShowReady reports as REACH_SERVICE_NULL; that check is what lets showAd use
     * cacheService!! later on.
     */
    private val cacheService: PlatformBridge? by lazy { ServiceProvider.getService(PlatformBridge::class.java) }
    /**
     * Source of GameInfo, whose curLevel is attached to the events; a null provider only leaves
     * curLevel null.
     */
    private val gameProvider: ClientInfoService? by lazy { ClientInfoService.getInstance() }

    /**
     * Milliseconds since startTime on the elapsedRealtime clock, so a start of 10_000 read at
     * 10_350 gives 350. A startTime of 0 counts as unset and yields 0 rather than the whole
     * uptime.
     */
    private fun elapsedSince(startTime: Long): Long {
        return if (startTime != 0L) SystemClock.elapsedRealtime() - startTime else 0L
    }

    /**
     * Public access to elapsedSince for code outside this class that holds a startTime taken on
     * the same clock.
     */
    fun peekElapsed(startTime: Long): Long = elapsedSince(startTime)

    /**
     * Accessor for tag, used inside the withTimeoutOrNull block of requestRealTimeWithTimeout.
     */
    fun getTag(): String {
        return tag
    }

    /**
     * Routes a RealTimeRequest to the platform and suspends until resultDeferred is completed or
     * waitTime runs out. The Quadruple holds success, error code, message and ad, in the order
     * showAd reads them back. A timeout yields (false, SHOW_INTERRUPT code, SHOW_INTERRUPT
     * message, null).
     */
    private suspend fun requestRealTimeWithTimeout(
        safeCallBack: IAdShowCallbackWrap,
        adSceneType: String,
        activity: Activity?,
        showInfo: IdleChopShowAdInfo,
        requestId: String,
        bundle: Bundle,
        service: PlatformBridge,
        startTime: Long,
        format: String,
        gameInfo: GameInfo?
    ): Quadruple<Boolean, Int, String, AdBase?> {
        // Wait budget in milliseconds: the configured waitTime, or 3000 when the master config or
        // its waitTime is missing.
        val waitTimes = AdConfig.masterInfo?.waitTime ?: 3000L
        // Cache state for this scene, read before the request starts and passed to
        // ShowListenerAdapter as slotCount.
        val slotCount = service.cacheStatus(adSceneType)
        // The flag is set on the request's bundle before routing, and the same bundle later goes
        // to AdShowHelper if this request falls back.
        bundle.putBoolean(StringDecoder.decode(""), true)
        // One-shot hand-off between the listener and this coroutine. Only the first complete call
        // on it takes effect.
        val resultDeferred = CompletableDeferred<Quadruple<Boolean, Int, String, AdBase?>>()
        // Boolean holder passed by reference to ShowListenerAdapter; this method never reads it.
        val stateRef = Ref.BooleanRef()
        // The listener receives resultDeferred along with the request context it needs. route
        // returns without waiting for the load, so the wait happens below.
        AdActionRouter.route(
            service, ConfigTag.RealTimeRequest, activity, adSceneType, bundle,
            ShowListenerAdapter(
                resultDeferred, this, adSceneType, requestId, startTime, gameInfo, service,
                showInfo, activity, safeCallBack, bundle, format, stateRef, slotCount
            )
        )
        Logger.log(tag, StringDecoder.decode(""))
        // The block returns the value the listener completed, for example after 1200 ms when
        // waitTime is 3000. It yields null when the deadline passes first.
        var result = withTimeoutOrNull(waitTimes) {
            Logger.log(getTag(), StringDecoder.decode(""))
            val awaited = resultDeferred.await()
            Logger.log(getTag(), StringDecoder.decode(""))
            awaited
        }
        // Timeout path: builds a failure result that the caller handles like any other failed
        // request.
        if (result == null) {
            Logger.log(tag, StringDecoder.decode(""))
            // showAd compares the code only against SHOW_ERROR_ONE_AD_IS_SHOWING. SHOW_INTERRUPT
            // therefore leads to the AdShowHelper fallback unless ShowTracker reports an ad
            // already showing.
            val errorCode = AdErrorCode.SHOW_INTERRUPT
            val finalResult = Quadruple<Boolean, Int, String, AdBase?>(
                false,
                errorCode.code,
                errorCode.message,
                null
            )
            result = finalResult
            // 超时后仍未完成则强制完成
            if (!resultDeferred.isCompleted) {
                // After this, a late complete from the listener returns false and changes nothing,
                // so a load that finishes after the deadline cannot deliver a second result.
                resultDeferred.complete(
                    finalResult
                )
                // Logged only when this coroutine, not the listener, completed the deferred.
                Logger.log(tag, StringDecoder.decode(""))
            }
        }
        // Never null here: it is either the awaited value or the timeout result.
        return result
    }

    /**
     * Shows an InterstitialAd2 with an InterstitialAdListener2 that carries this request's
     * context. The returned Pair comes straight from controller.show, and showAd treats false as a
     * failure whose second value is the error.
     */
    private fun showWithController(
        controller: InterstitialAd2,
        activity: Activity?,
        format: String,
        silent: Boolean,
        requestId: String,
        safeCallBack: IAdShowCallbackWrap,
        startTime: Long,
        showInfo: IdleChopShowAdInfo,
        bundle: Bundle,
        adSceneType: String,
        gameInfo: GameInfo?
    ): Pair<Boolean, AdErrorCode?> {
        val result = controller.show(
            activity,
            InterstitialAdListener2(
                requestId, safeCallBack, format, silent, this, startTime,
                adSceneType, gameInfo, activity, showInfo, bundle
            )
        )
        return result
    }

    /**
     * Counterpart of showWithController for RewardAd, using a RewardAdListener. Note that the
     * listener's constructor takes its arguments in a different order from the interstitial one.
     */
    private fun showWithDelegate(
        delegate: RewardAd,
        activity: Activity?,
        format: String,
        silent: Boolean,
        requestId: String,
        safeCallBack: IAdShowCallbackWrap,
        startTime: Long,
        showInfo: IdleChopShowAdInfo,
        bundle: Bundle,
        adSceneType: String,
        gameInfo: GameInfo?
    ): Pair<Boolean, AdErrorCode?> {
        val result = delegate.show(
            activity,
            RewardAdListener(
                requestId, safeCallBack, this, format, silent, startTime,
                adSceneType, activity, showInfo, bundle, gameInfo
            )
        )
        return result
    }

    /**
     * Picks the cached ad for showAd by scene key and returns null for any other key or when every
     * lookup misses. For the first key it can fall back to a backup cache when intersBackup is on.
     * For the second it prefers a replace cache when ReachChecker allows it. Misses and alternate
     * lookups send an event here, but a direct hit on the first key does not.
     */
    private fun resolveCachedAd(
        adSceneType: String?,
        requestId: String,
        startTime: Long,
        showInfo: IdleChopShowAdInfo?,
        gameInfo: GameInfo?
    ): AdBase? {
        when (adSceneType) {
            StringDecoder.decode("") -> {
                // First looks in the scene's own cache.
                var cachedAd = cacheService?.getCachedAd(adSceneType)
                if (cachedAd == null) {
                    // The backup is used only when the master config turns intersBackup on; a
                    // missing config counts as off.
                    if (AdConfig.masterInfo?.intersBackup == true) {
                        // The backup ad comes from a different cache key, and an ad taken from it
                        // is flagged clicked before use.
                        cachedAd = cacheService?.getCachedAd(StringDecoder.decode(""))
                        cachedAd?.clicked = true
                        // Show info is applied here so the event below carries placement and
                        // level; showAd applies it again with the same values.
                        applyShowInfo(cachedAd, showInfo, gameInfo)
                        // Reports whether the backup produced an ad. When the backup is empty too,
                        // cacheHit is false and the message is BACKUP_CACHE_EMPTY.
                        EventReporter.sendEventWithDefaults(
                            requestId = requestId,
                            eventName = StringDecoder.decode(""),
                            ad = cachedAd,
                            scene = cachedAd?.source,
                            silent = showInfo?.waitLoad ?: false,
                            monetaryValueMicros = 0L,
                            code = null,
                            msg = null,
                            placementName = showInfo?.placementName,
                            ext = showInfo?.ext,
                            useCacheTime = elapsedSince(startTime),
                            sourceScene = adSceneType,
                            cacheHit = cachedAd != null,
                            errorMsg = if (cachedAd == null) {
                                // Empty message when the backup supplied an ad.
                                AdErrorCode.BACKUP_CACHE_EMPTY.message
                            } else ""
                        )
                    } else {
                        // 五合一没有开启兜底
                        EventReporter.sendEventWithDefaults(
                            requestId = requestId,
                            eventName = StringDecoder.decode(""),
                            ad = cachedAd,
                            scene = null,
                            silent = showInfo?.waitLoad ?: false,
                            monetaryValueMicros = 0L,
                            code = null,
                            msg = null,
                            placementName = showInfo?.placementName,
                            ext = showInfo?.ext,
                            useCacheTime = elapsedSince(startTime),
                            sourceScene = adSceneType,
                            cacheHit = false,
                            errorMsg = AdErrorCode.BACKUP_SWITCH_CLOSE.message
                        )
                    }
                }
                // Can still be null when both lookups miss, which sends showAd to its waitLoad or
                // no-cache branch.
                return cachedAd
            }
            StringDecoder.decode("") -> {
                // Decides whether this placement may use the replace cache. first holds the yes/no
                // answer, and third holds the reason reported when the answer is no.
                val reachResult = ReachChecker.check(showInfo?.placementName, gameInfo)
                if (reachResult.first) {
                    // Asks another cache key for a replaceable ad, limited by
                    // supportRewardReplaceCacheList (an empty list when the config is missing).
                    // The second value of the pair is reported as replaceMsg.
                    val replaceResult = cacheService?.getReplaceCachedAd(
                        StringDecoder.decode(""),
                        AdConfig.masterInfo?.supportRewardReplaceCacheList ?: emptyList()
                    )
                    val ad = replaceResult?.first
                    // An ad taken from the replace cache is flagged rewarded.
                    ad?.rewarded = true
                    var cachedAd = ad
                    // If the replace cache has no ad, the scene's own cache is tried.
                    if (cachedAd == null) {
                        cachedAd = cacheService?.getCachedAd(adSceneType)
                    }
                    applyShowInfo(cachedAd, showInfo, gameInfo)
                    // replaceCacheHit is true only when the replace cache supplied the ad, even
                    // though cachedAd may have come from the scene's own cache.
                    EventReporter.sendEventWithDefaults(
                        requestId = requestId,
                        eventName = StringDecoder.decode(""),
                        ad = cachedAd,
                        scene = cachedAd?.source,
                        silent = showInfo?.waitLoad ?: false,
                        monetaryValueMicros = 0L,
                        code = null,
                        msg = null,
                        placementName = showInfo?.placementName,
                        ext = showInfo?.ext,
                        useCacheTime = elapsedSince(startTime),
                        sourceScene = adSceneType,
                        replaceCacheHit = replaceResult?.first != null,
                        replaceMsg = replaceResult?.second
                    )
                    return cachedAd
                } else {
                    // Placement not allowed: only the scene's own cache is used, and
                    // ReachChecker's reason is recorded as replaceMsg.
                    val cachedAd = cacheService?.getCachedAd(adSceneType)
                    applyShowInfo(cachedAd, showInfo, gameInfo)
                    EventReporter.sendEventWithDefaults(
                        requestId = requestId,
                        eventName = StringDecoder.decode(""),
                        ad = cachedAd,
                        scene = cachedAd?.source,
                        silent = showInfo?.waitLoad ?: false,
                        monetaryValueMicros = 0L,
                        code = null,
                        msg = null,
                        placementName = showInfo?.placementName,
                        ext = showInfo?.ext,
                        useCacheTime = elapsedSince(startTime),
                        sourceScene = adSceneType,
                        replaceCacheHit = false,
                        replaceMsg = reachResult.third
                    )
                    return cachedAd
                }
            }
        }
        // Any scene key that matches neither branch yields null.
        return null
    }

    /**
     * Banner gate. It runs the shared checkShowReady checks, then requires a container and the one
     * accepted banner format. It returns true after reporting a failure and false when the banner
     * may proceed.
     */
    private fun checkBannerReady(requestId: String, container: ViewGroup?, format: String, showInfo: IdleChopShowAdInfo?, safeCallBack: BannerCallbackWrap?, startTime: Long, gameInfo: GameInfo?): Boolean {
        // The shared checks have already reported the failure and called back.
        if (checkShowReady(requestId, format, safeCallBack, showInfo, startTime, gameInfo)) {
            return true
        }
        // A null container is reported and failed through reachFail.
        if (container == null) {
            // 广告容器为空
            EventReporter.sendEventWithDefaults(
                requestId = requestId,
                eventName = StringDecoder.decode(""),
                ad = null,
                scene = format,
                silent = showInfo?.waitLoad ?: false,
                monetaryValueMicros = 0L,
                code = AdErrorCode.REACH_CONTAINER_NULL.code,
                msg = AdErrorCode.REACH_CONTAINER_NULL.message,
                placementName = showInfo?.placementName,
                ext = showInfo?.ext,
                adType = "",
                isSuccess = false,
                useCacheTime = elapsedSince(startTime),
                sourceScene = format,
                curLevel = gameInfo?.curLevel
            )
            safeCallBack?.reachFail(AdErrorCode.REACH_CONTAINER_NULL.code, AdErrorCode.REACH_CONTAINER_NULL.message)
            // require throws IllegalArgumentException in debuggable builds, so the misuse surfaces
            // there. In release builds it passes and the method returns true.
            require(!BuildConfig.sIsDebuggable) { StringDecoder.decode("") }
            return true
        }
        // Only the one decoded format key is accepted, and any other format fails with
        // SHOW_FORMAT_ERROR.
        if (StringDecoder.decode("") != format) {
            // 广告形态传入错误
            EventReporter.sendEventWithDefaults(
                requestId = requestId,
                eventName = StringDecoder.decode(""),
                ad = null,
                scene = format,
                silent = showInfo?.waitLoad ?: false,
                monetaryValueMicros = 0L,
                code = AdErrorCode.SHOW_FORMAT_ERROR.code,
                msg = AdErrorCode.SHOW_FORMAT_ERROR.message,
                placementName = showInfo?.placementName,
                ext = showInfo?.ext,
                adType = "",
                isSuccess = false,
                useCacheTime = elapsedSince(startTime),
                sourceScene = format,
                curLevel = gameInfo?.curLevel
            )
            safeCallBack?.reachFail(AdErrorCode.SHOW_FORMAT_ERROR.code, AdErrorCode.SHOW_FORMAT_ERROR.message)
            // Debug-only failure whose message includes the rejected format.
            require(!BuildConfig.sIsDebuggable) { "" + format + "" }
            return true
        }
        // All banner checks passed.
        return false
    }

    /**
     * Shared gate for showAd and checkBannerReady. It always reports a call-start event, then
     * checks the callback, showInfo, format and cacheService in that order, stopping at the first
     * failure. A failure sends an event, calls reachFail where there is a callback, and for the
     * first three checks throws in debug builds. true means the caller must stop; false guarantees
     * non-null showInfo, non-empty format and non-null cacheService.
     */
    private fun checkShowReady(requestId: String, format: String?, safeCallBack: BannerCallbackWrap?, showInfo: IdleChopShowAdInfo?, startTime: Long, gameInfo: GameInfo?): Boolean {
        // 调用开始上下文
        EventReporter.sendEventWithDefaults(
            requestId = requestId,
            eventName = StringDecoder.decode(""),
            ad = null,
            scene = format,
            silent = showInfo?.waitLoad ?: false,
            monetaryValueMicros = elapsedSince(startTime),
            code = null,
            msg = "",
            placementName = showInfo?.placementName,
            ext = showInfo?.ext,
            adType = "",
            isSuccess = false,
            useCacheTime = elapsedSince(startTime),
            sourceScene = format,
            curLevel = gameInfo?.curLevel
        )
        // 调用失败 回调为空
        if (safeCallBack?.callback == null) {
            // With no inner callback there is nobody to notify, so only the event is sent and
            // reachFail is not attempted.
            EventReporter.sendEventWithDefaults(
                requestId = requestId,
                eventName = StringDecoder.decode(""),
                ad = null,
                scene = format,
                silent = showInfo?.waitLoad ?: false,
                monetaryValueMicros = 0L,
                code = AdErrorCode.REACH_CALLBACK_NULL.code,
                msg = AdErrorCode.REACH_CALLBACK_NULL.message,
                placementName = showInfo?.placementName,
                ext = showInfo?.ext,
                adType = "",
                isSuccess = false,
                useCacheTime = elapsedSince(startTime),
                sourceScene = format,
                curLevel = gameInfo?.curLevel
            )
            // Throws in debug builds; release builds return true.
            require(!BuildConfig.sIsDebuggable) { StringDecoder.decode("") }
            return true
        }
        // 调用失败 showInfo为空
        if (showInfo == null) {
            // With showInfo null, silent is false and placement and ext are null, since there is
            // nothing to read them from.
            EventReporter.sendEventWithDefaults(
                requestId = requestId,
                eventName = StringDecoder.decode(""),
                ad = null,
                scene = format,
                silent = false,
                monetaryValueMicros = 0L,
                code = AdErrorCode.REACH_SHOWINFO_NULL.code,
                msg = AdErrorCode.REACH_SHOWINFO_NULL.message,
                placementName = null,
                ext = null,
                adType = "",
                isSuccess = false,
                useCacheTime = elapsedSince(startTime),
                sourceScene = format,
                curLevel = gameInfo?.curLevel
            )
            // safeCallBack is known non-null here, because a null wrapper also fails the callback
            // check above.
            safeCallBack.reachFail(AdErrorCode.REACH_SHOWINFO_NULL.code, AdErrorCode.REACH_SHOWINFO_NULL.message)
            require(!BuildConfig.sIsDebuggable) { StringDecoder.decode("") }
            return true
        }
        // 调用失败 没有传广告场景
        if (format.isNullOrEmpty()) {
            // From here showInfo is smart-cast to non-null, and an empty format fails the same way
            // as a null one.
            EventReporter.sendEventWithDefaults(
                requestId = requestId,
                eventName = StringDecoder.decode(""),
                ad = null,
                scene = format,
                silent = showInfo.waitLoad,
                monetaryValueMicros = 0L,
                code = AdErrorCode.REACH_FORMAT_NULL.code,
                msg = AdErrorCode.REACH_FORMAT_NULL.message,
                placementName = showInfo.placementName,
                ext = showInfo.ext,
                adType = "",
                isSuccess = false,
                useCacheTime = elapsedSince(startTime),
                sourceScene = format,
                curLevel = gameInfo?.curLevel
            )
            safeCallBack.reachFail(AdErrorCode.REACH_FORMAT_NULL.code, AdErrorCode.REACH_FORMAT_NULL.message)
            require(!BuildConfig.sIsDebuggable) { StringDecoder.decode("") }
            return true
        }
        // platform服务为空
        if (cacheService == null) {
            // Reported and failed through reachFail, but unlike the three checks above it never
            // throws in debug builds.
            EventReporter.sendEventWithDefaults(
                requestId = requestId,
                eventName = StringDecoder.decode(""),
                ad = null,
                scene = format,
                silent = showInfo.waitLoad,
                monetaryValueMicros = 0L,
                code = AdErrorCode.REACH_SERVICE_NULL.code,
                msg = AdErrorCode.REACH_SERVICE_NULL.message,
                placementName = showInfo.placementName,
                ext = showInfo.ext,
                adType = "",
                isSuccess = false,
                useCacheTime = elapsedSince(startTime),
                sourceScene = format,
                curLevel = gameInfo?.curLevel
            )
            safeCallBack.reachFail(AdErrorCode.REACH_SERVICE_NULL.code, AdErrorCode.REACH_SERVICE_NULL.message)
            return true
        }
        // Every check passed.
        return false
    }

    /**
     * Copies placement, ext and the game's current level onto the ad. It does nothing when
     * showInfo or ad is null, and a null gameInfo sets curLevel to null.
     */
    fun applyShowInfo(ad: AdBase?, showInfo: IdleChopShowAdInfo?, gameInfo: GameInfo?) {
        showInfo ?: return
        ad?.apply {
            placementName = showInfo.placementName
            ext = showInfo.ext
            this.curLevel = gameInfo?.curLevel
        }
    }

    /**
     * Shows the ad on the main thread, choosing the path by its runtime type. A type that is
     * neither InterstitialAd2 nor RewardAd gives (false, null), a failure with no error code.
     */
    suspend fun showAdAsync(
        ad: AdBase,
        activity: Activity?,
        format: String,
        silent: Boolean,
        requestId: String,
        showInfo: IdleChopShowAdInfo,
        safeCallBack: IAdShowCallbackWrap,
        startTime: Long,
        bundle: Bundle,
        adSceneType: String,
        gameInfo: GameInfo?
    ): Pair<Boolean, AdErrorCode?> {
        // The show runs on Dispatchers.Main, and the calling IO coroutine suspends until it
        // returns.
        return withContext(Dispatchers.Main) {
            when (ad) {
                is InterstitialAd2 -> showWithController(
                    ad, activity, format, silent, requestId, safeCallBack,
                    startTime, showInfo, bundle, adSceneType, gameInfo
                )
                is RewardAd -> showWithDelegate(
                    ad, activity, format, silent, requestId, safeCallBack,
                    startTime, showInfo, bundle, adSceneType, gameInfo
                )
                else -> Pair(false, null)
            }
        }
    }

    /**
     * Answers from cache state alone and never starts a load. Each call gets its own requestId and
     * reports twice: once on entry, and once with the result and the flags saying whether an
     * alternate cache made it true. An empty scene returns false at once, and an unknown scene
     * gives SCENE_IS_UNKNOWN.
     */
    override fun canShowAd(adSceneType: String?, showInfo: IdleChopShowAdInfo?): Boolean {
        val requestId = UUID.randomUUID().toString()
        val gameInfo = gameProvider?.getGameInfo()
        EventReporter.reportCanShow(
            requestId, StringDecoder.decode(""), showInfo?.placementName, showInfo?.ext,
            false, adSceneType, false, false, "", gameInfo?.curLevel
        )
        // Both null and an empty string are rejected here.
        if (adSceneType.isNullOrEmpty()) {
            EventReporter.reportCanShow(
                requestId, StringDecoder.decode(""), showInfo?.placementName, showInfo?.ext,
                false, adSceneType, false, false, AdErrorCode.SCENE_IS_EMPTY.message, gameInfo?.curLevel
            )
            return false
        }
        // Set only when a backup or replace cache answered the check; both flags go into the final
        // report.
        var backupUsed = false
        var replaceUsed = false
        val result = when (adSceneType) {
            StringDecoder.decode("") -> {
                // Uses the same ReachChecker gate as resolveCachedAd, so canShowAd and showAd
                // agree on when the replace cache is allowed.
                if (ReachChecker.check(showInfo?.placementName, gameInfo).first) {
                    // Comparing with == true makes a null cacheService count as having no cache.
                    if (cacheService?.hasCache(StringDecoder.decode("")) == true) {
                        replaceUsed = true
                        Pair(true, "")
                    } else {
                        // Replace cache empty: falls back to the scene's own key, and a null
                        // service gives SHOW_NO_CACHE.
                        cacheService?.let { service ->
                            if (service.hasCache(StringDecoder.decode("")) == true) {
                                Pair(true, "")
                            } else {
                                Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                            }
                        } ?: Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                    }
                } else {
                    // Placement not allowed: only the scene's own key is checked.
                    cacheService?.let { service ->
                        if (service.hasCache(StringDecoder.decode("")) == true) {
                            Pair(true, "")
                        } else {
                            Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                        }
                    } ?: Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                }
            }

            StringDecoder.decode("") -> {
                // The backup is considered only when intersBackup is on, matching resolveCachedAd.
                if (AdConfig.masterInfo?.intersBackup == true) {
                    // A cached ad under the backup key makes the answer true and marks backupUsed.
                    if (cacheService?.hasCache(StringDecoder.decode("")) == true) {
                        backupUsed = true
                        Pair(true, "")
                    } else {
                        cacheService?.let { service ->
                            if (service.hasCache(StringDecoder.decode("")) == true) {
                                Pair(true, "")
                            } else {
                                Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                            }
                        } ?: Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                    }
                } else {
                    cacheService?.let { service ->
                        if (service.hasCache(StringDecoder.decode("")) == true) {
                            Pair(true, "")
                        } else {
                            Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                        }
                    } ?: Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                }
            }

            // This scene has no alternate cache, so only its own key is checked.
            StringDecoder.decode("") -> {
                cacheService?.let { service ->
                    if (service.hasCache(StringDecoder.decode("")) == true) {
                        Pair(true, "")
                    } else {
                        Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
                    }
                } ?: Pair(false, AdErrorCode.SHOW_NO_CACHE.message)
            }

            else -> Pair(false, AdErrorCode.SCENE_IS_UNKNOWN.message)
        }
        // Outcome report. The message is empty on success, and the flags show which alternate
        // cache, if any, answered.
        EventReporter.reportCanShow(
            requestId, StringDecoder.decode(""), showInfo?.placementName, showInfo?.ext,
            result.first, adSceneType, backupUsed, replaceUsed, result.second, gameInfo?.curLevel
        )
        return result.first
    }

    /**
     * Entry point for full-screen shows; it returns at once and does its work in a coroutine under
     * showLock. After the checks and reach, it shows a cached ad if one exists. Otherwise it waits
     * for a real-time load when showInfo.waitLoad is true, or else falls back to AdShowHelper and
     * routes ShowNoCache. ShowTracker is consulted on entry and again before each show or
     * fallback.
     */
    override fun showAd(activity: Activity?, adSceneType: String?, safeCallBack: IAdShowCallback?, showInfo: IdleChopShowAdInfo?) {
        // The wrapper is built on the caller's thread before the launch, using this service's
        // scope.
        val callback = IAdShowCallbackWrap(scope, safeCallBack)
        // The coroutine runs on IO; showAdAsync switches to Main for the show itself.
        scope.launch(Dispatchers.IO) {
            // 检查是否已经有广告正在展示
            if (showLock.isLocked) {
                // Another call holds the lock, so this one logs, reports a repeat and ends without
                // waiting.
                Logger.log(tag, AdErrorCode.SHOW_REPEAT_SHOW.message)
                callback.onRepeatShow(AdErrorCode.SHOW_REPEAT_SHOW.code, AdErrorCode.SHOW_REPEAT_SHOW.message)
                return@launch
            }
            // Locked before any work. From here every return@launch passes through finally, which
            // unlocks.
            showLock.lock()
            try {
                // One requestId ties together all events of this show, including those passed on
                // to listeners and AdShowHelper.
                val requestId = UUID.randomUUID().toString()
                // Monotonic clock that wall-clock changes do not affect; elapsedSince measures
                // from this point.
                val startTime = SystemClock.elapsedRealtime()
                val gameInfo = gameProvider?.getGameInfo()
                // 检查是否可以显示广告
                val reportResult = ShowTracker.reportIfShowing(adSceneType, requestId, startTime, gameInfo?.curLevel ?: StringDecoder.decode(""))
                // When ShowTracker reports true, the request stops here without any callback.
                if (reportResult) {
                    return@launch
                }
                // On failure checkShowReady has already reported and called back. On success it
                // makes the later !! uses on showInfo, adSceneType and cacheService hold.
                if (checkShowReady(requestId, adSceneType, callback, showInfo, startTime, gameInfo)) {
                    return@launch
                }
                // reach is signaled only after every check has passed.
                callback.reach()
                val ad = resolveCachedAd(adSceneType, requestId, startTime, showInfo, gameInfo)
                applyShowInfo(ad, showInfo, gameInfo)
                // Tells the caller whether a cached ad was found, before any show starts.
                callback.onCacheStatus(ad != null)
                // One bundle per request, shared by the real-time route and the AdShowHelper
                // fallback.
                val bundle = Bundle()
                when {
                    // A cached ad exists: it is shown unless ShowTracker now reports another ad
                    // showing.
                    ad != null -> {
                        // 返回的广告不为空 显示广告
                        val reportStatus = ShowTracker.reportIfShowing(adSceneType, requestId, startTime, gameInfo?.curLevel ?: StringDecoder.decode(""))
                        // Checked again right before showing, and answered with onRepeatShow.
                        if (reportStatus) {
                            callback.onRepeatShow(AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.code
                                , AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.message)
                            return@launch
                        }
                        // The ad's own source is passed as the format. showInfo!! and
                        // adSceneType!! hold because checkShowReady returned false.
                        val result = showAdAsync(ad, activity, ad.source, showInfo?.waitLoad ?: false, requestId, showInfo!!, callback, startTime, bundle, adSceneType!!, gameInfo)
                        // A refused show is reported with showAdAsync's error and then handed to
                        // AdShowHelper with that code and message.
                        if (!result.first) {
                            EventReporter.sendEventWithDefaults(
                                requestId = requestId,
                                eventName = StringDecoder.decode(""),
                                ad = ad,
                                scene = adSceneType,
                                silent = false,
                                monetaryValueMicros = 0L,
                                code = result.second?.code,
                                msg = StringDecoder.decode("") + result.second?.message,
                                useCacheTime = elapsedSince(startTime),
                                sourceScene = adSceneType,
                                curLevel = gameInfo?.curLevel
                            )
                            AdShowHelper.showAd(activity, callback, adSceneType, activity,
                                showInfo, requestId, bundle, startTime, result.second?.code, result.second?.message, gameInfo)
                        }
                    }

                    // No cached ad, but the caller asked to wait: a real-time load bounded by
                    // waitTime. The == true check also smart-casts showInfo to non-null.
                    showInfo?.waitLoad == true -> {
                        // 静默请求完了再回调
                        EventReporter.sendEventWithDefaults(
                            requestId = requestId,
                            eventName = StringDecoder.decode(""),
                            ad = null,
                            scene = adSceneType,
                            silent = showInfo.waitLoad,
                            monetaryValueMicros = 0L,
                            code = null,
                            msg = null,
                            placementName = showInfo.placementName,
                            ext = showInfo.ext,
                            useCacheTime = elapsedSince(startTime),
                            sourceScene = adSceneType,
                            curLevel = gameInfo?.curLevel
                        )
                        // cacheService!! holds because checkShowReady rejected a null service, and
                        // adSceneType serves as both scene and format. This suspends for at most
                        // waitTime.
                        val result = requestRealTimeWithTimeout(
                            callback,
                            adSceneType!!,
                            activity,
                            showInfo,
                            requestId,
                            bundle,
                            cacheService!!,
                            startTime,
                            adSceneType,
                            gameInfo
                        )
                        // Reports the real-time outcome in every case, with a timeout appearing as
                        // SHOW_INTERRUPT.
                        EventReporter.sendEventWithDefaults(
                            requestId = requestId,
                            eventName = StringDecoder.decode(""),
                            ad = result.fourth,
                            scene = adSceneType,
                            silent = showInfo.waitLoad,
                            monetaryValueMicros = 0L,
                            code = result.second,
                            msg = result.third,
                            placementName = showInfo.placementName,
                            ext = showInfo.ext,
                            useCacheTime = elapsedSince(startTime),
                            realTimeSuccess = result.first,
                            sourceScene = adSceneType,
                            curLevel = gameInfo?.curLevel
                        )
                        // Only failures go further; on success nothing more happens in this
                        // method.
                        if (!result.first) {
                            // A failure that says an ad is showing counts as a repeat. Otherwise
                            // ShowTracker is asked, so a SHOW_INTERRUPT timeout while another ad
                            // is up also becomes onRepeatShow.
                            var isShowing = result.second == AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.code
                            if (!isShowing) {
                                isShowing = ShowTracker.reportIfShowing(adSceneType, requestId, startTime, gameInfo?.curLevel ?: StringDecoder.decode(""))
                            }
                            // Any other failure is reported and then falls back with the failure's
                            // own code and message.
                            if (!isShowing) {
                                // 出错了 调用传递的show 失败
                                EventReporter.sendEventWithDefaults(
                                    requestId = requestId,
                                    eventName = StringDecoder.decode(""),
                                    ad = null,
                                    scene = adSceneType,
                                    silent = true,
                                    monetaryValueMicros = 0L,
                                    code = result.second,
                                    msg = StringDecoder.decode("") + result.third,
                                    useCacheTime = elapsedSince(startTime),
                                    sourceScene = adSceneType,
                                    curLevel = gameInfo?.curLevel
                                )
                                // The fallback gets the same bundle and requestId as the real-time
                                // attempt.
                                AdShowHelper.showAd(activity, callback, adSceneType, activity,
                                    showInfo, requestId, bundle, startTime, result.second, result.third, gameInfo)
                            } else {
                                // Another ad is showing, so the caller gets a repeat instead of a
                                // fallback.
                                callback.onRepeatShow(AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.code, AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.message)
                            }
                        }
                    }

                    else -> {
                        // No cached ad and no wait requested: the only check left is whether
                        // another ad is showing.
                        val reportStatus = ShowTracker.reportIfShowing(adSceneType, requestId, startTime, gameInfo?.curLevel ?: StringDecoder.decode(""))
                        // Nothing is showing, so the request is reported, falls back with
                        // SHOW_NO_CACHE and routes ShowNoCache.
                        if (!reportStatus) {
                            EventReporter.sendEventWithDefaults(
                                requestId = requestId,
                                eventName = StringDecoder.decode(""),
                                ad = null,
                                scene = adSceneType,
                                silent = true,
                                monetaryValueMicros = 0L,
                                code = AdErrorCode.SHOW_ERROR_NO_CACHE_AND_NOT_WAIT.code,
                                msg = StringDecoder.decode("") + AdErrorCode.SHOW_ERROR_NO_CACHE_AND_NOT_WAIT.message,
                                useCacheTime = elapsedSince(startTime),
                                sourceScene = adSceneType,
                                curLevel = gameInfo?.curLevel
                            )
                            // 出错了 调用传递的show 失败
                            AdShowHelper.showAd(activity, callback, adSceneType!!, activity,
                                showInfo, requestId, bundle, startTime, AdErrorCode.SHOW_NO_CACHE.code, AdErrorCode.SHOW_NO_CACHE.message, gameInfo)
                            // Routed with no service and no listener, and with a fresh Bundle
                            // instead of the request's one.
                            AdActionRouter.route(
                                null, ConfigTag.ShowNoCache,
                                activity, adSceneType, Bundle(), null
                            )
                        } else {
                            // Another ad is showing, so the caller gets a repeat.
                            callback.onRepeatShow(AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.code, AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.message)
                        }
                    }
                }
            } finally {
                // Released on every path, including exceptions thrown by require in debug builds,
                // so a failed show does not block later ones.
                showLock.unlock()
            }
        }
    }

    /**
     * Banner entry point. Like showAd, it returns at once and works on IO under its own lock.
     * There is no real-time wait and no AdShowHelper fallback: a cache miss fails with
     * SHOW_NO_CACHE and routes BannerNoCache.
     */
    override fun showBanner(container: ViewGroup?, format: String, showInfo: IdleChopShowAdInfo?, safeCallBack: IAdShowBannerCallback?) {
        // The wrapper receives callbacks from this method; BannerShower receives the caller's
        // original callback.
        val callback = BannerCallbackWrap(scope, safeCallBack)
        scope.launch(Dispatchers.IO) {
            // 检查是否已经有广告正在展示
            if (bannerLock.isLocked) {
                // Another banner call holds the lock, so this one reports a repeat and ends.
                Logger.log(tag, AdErrorCode.SHOW_REPEAT_SHOW.message)
                callback.onRepeatShow(AdErrorCode.SHOW_REPEAT_SHOW.code, AdErrorCode.SHOW_REPEAT_SHOW.message)
                return@launch
            }
            // Locked before any work; finally releases it on every return.
            bannerLock.lock()
            try {
                val requestId = UUID.randomUUID().toString()
                val startTime = SystemClock.elapsedRealtime()
                val gameInfo = gameProvider?.getGameInfo()
                // On failure the gate has already reported and called back.
                if (checkBannerReady(requestId, container, format, showInfo, callback, startTime, gameInfo)) {
                    return@launch
                }
                // reach is signaled only after the banner checks pass.
                callback.reach()
                // The format already validated by checkBannerReady is used directly as the cache
                // key.
                val ad = cacheService?.getCachedAd(format)
                applyShowInfo(ad, showInfo, gameInfo)
                when (ad) {
                    null -> {
                        // Logs the miss before reporting it.
                        Logger.log(tag, StringDecoder.decode(""), ad)
                        EventReporter.sendEventWithDefaults(
                            requestId = requestId,
                            eventName = StringDecoder.decode(""),
                            ad = ad,
                            scene = format,
                            silent = false,
                            monetaryValueMicros = 0L,
                            code = AdErrorCode.SHOW_NO_CACHE.code,
                            msg = AdErrorCode.SHOW_NO_CACHE.message,
                            placementName = showInfo?.placementName,
                            ext = showInfo?.ext,
                            useCacheTime = elapsedSince(startTime),
                            sourceScene = format,
                            curLevel = gameInfo?.curLevel
                        )
                        // The caller is told about the miss before BannerNoCache is routed.
                        callback.onShowError(AdErrorCode.SHOW_NO_CACHE.code, AdErrorCode.SHOW_NO_CACHE.message)
                        // Routed with no service, no activity, no listener and a fresh Bundle.
                        AdActionRouter.route(
                            null, ConfigTag.BannerNoCache,
                            null, format, Bundle(), null
                        )
                    }

                    else -> {
                        // Reports the cache hit before the show starts.
                        EventReporter.sendEventWithDefaults(
                            requestId = requestId,
                            eventName = StringDecoder.decode(""),
                            ad = ad,
                            scene = format,
                            silent = false,
                            useCacheTime = elapsedSince(startTime),
                            sourceScene = format,
                            curLevel = gameInfo?.curLevel
                        )
                        // The container is a view, so the show runs on Main. BannerShower gets the
                        // caller's original safeCallBack, not the wrapper.
                        withContext(Dispatchers.Main) {
                            BannerShower().show(container, safeCallBack, format, ad, requestId, startTime)
                        }
                    }
                }
            } finally {
                // Released on every path so that later banner calls are not answered as repeats.
                bannerLock.unlock()
            }
        }
    }
}
