/*
 * Relays rewarded ad lifecycle events from RewardAd to the wrapped show callback, logs them, and
 * reports each one as an analytics event tagged with the format string and scene type. onAdShow
 * records showStartTime, and the click, end, reward, paid, close and error handlers measure from
 * it. Every event also carries the time since the request's startTime. ShowTracker is marked when
 * the show starts and cleared on close or error. A show error is reported and then handed to
 * AdShowHelper.showAd with the original code and message, while a close routes the AdClosed config
 * tag.
 */
package ad.callback

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import ads.ShowTracker
import app.ad.AdBase
import app.ad.RewardAd
import app.analytics.EventReporter
import logging.Logger
import app.router.AdActionRouter
import strings.StringDecoder
import app.tracking.EventTracker
import com.norrivex.chopsdk.base.ad.IAdShowCallbackWrap
import com.norrivex.chopsdk.base.ad.IdleChopAd
import com.norrivex.chopsdk.base.ad.IdleChopShowAdInfo
import com.norrivex.chopsdk.bean.config.ConfigTag
import com.norrivex.chopsdk.bean.game.GameInfo

/**
 * Unlike the interstitial listener, the reports here pass no trigger level; gameInfo is only
 * forwarded to AdShowHelper.showAd on error.
 */
class RewardAdListener(
    val reachId: String,
    val safeCallback: IAdShowCallbackWrap,
    val adService: AdService,
    val format: String,
    val isWait: Boolean,
    val startTime: Long,
    val adSceneType: String,
    val activity: Activity?,
    val showInfo: IdleChopShowAdInfo,
    val bundle: Bundle,
    val gameInfo: GameInfo?
) : RewardAd.RewardListener {

    /**
     * A value of 0 means onAdShow has not run yet; onAdError checks for that value before
     * measuring a duration.
     */
    private var showStartTime: Long = 0

    override fun onAdPaid(ad: AdBase) {
        Logger.log(adService.getTag(), StringDecoder.decode(""), ad)

        // The format string, not ad.source, serves as the source for the dispatch and for every
        // report in this listener.
        EventTracker.dispatchEvent(ad, format)

        val adClickTime = adService.peekElapsed(showStartTime)

        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, adClickTime, adRequestLoadTime = adService.peekElapsed(startTime), sceneType = this.adSceneType)
        AdSceneTracker.track(ad)
    }

    override fun onAdError(ad: AdBase, code: Int, message: String) {
        Logger.log(adService.getTag(), StringDecoder.decode(""), ad)
        ShowTracker.markClosed()

        // If the error arrives before onAdShow, showStartTime is still 0 and the duration is
        // reported as 0 rather than measured; for example, showStartTime 0 gives
        // adClickTimeDuration 0.
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, errorCode = code, adClickTimeDuration = if(showStartTime != 0L) adService.peekElapsed(showStartTime) else 0,errorMessage = message, adRequestLoadTime = adService.peekElapsed(startTime), sceneType = this.adSceneType)
        // The received code and message are forwarded unchanged, so the helper sees the error this
        // listener was given rather than an interrupt code.
        AdShowHelper.showAd(
            activity,
            safeCallback,
            adSceneType,
            activity,
            showInfo,
            reachId,
            bundle,
            startTime,
            code,
            message,
            gameInfo
        )
    }

    override fun onAdClick(ad: AdBase) {
        safeCallback.onAdClick(IdleChopAd(ad))
        val adClickTime = adService.peekElapsed(showStartTime)
        Logger.log(adService.getTag(),StringDecoder.decode(""),ad,adClickTime)
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, adClickTime ,adRequestLoadTime = adService.peekElapsed(startTime), sceneType = this.adSceneType)
    }

    override fun onAdEnd(ad: AdBase) {
        safeCallback.onAdEnd(IdleChopAd(ad))
        val adClickTime = adService.peekElapsed(showStartTime)
        Logger.log(adService.getTag(),StringDecoder.decode(""), ad,adClickTime)
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, adClickTime ,adRequestLoadTime = adService.peekElapsed(startTime), sceneType = this.adSceneType)
    }

    override fun onRewarded(ad: AdBase) {
        // The reward is delivered through the callback before logging and reporting, so an
        // exception in those later calls cannot withhold it.
        safeCallback.onRewarded(IdleChopAd(ad))
        val adClickTime = adService.peekElapsed(showStartTime)
        Logger.log(adService.getTag(),StringDecoder.decode(""),ad)
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, adClickTime ,adRequestLoadTime = adService.peekElapsed(startTime), sceneType = this.adSceneType)
    }

    override fun onShowStart(ad: AdBase) {
        ShowTracker.markShown(reachId, ad)
    }

    override fun onAdShow(ad: AdBase) {
        safeCallback.onAdShow(IdleChopAd(ad))
        EventTracker.dispatchEventWithPayload(ad, format)
        // Recorded after the callback and payload dispatch; the show event is reported without a
        // duration because it is the reference point for later events.
        showStartTime = SystemClock.elapsedRealtime()
        Logger.log(adService.getTag(),StringDecoder.decode(""), ad)
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait,adRequestLoadTime = adService.peekElapsed(startTime), sceneType = this.adSceneType)
    }


    override fun onAdClose(ad: AdBase) {
        ShowTracker.markClosed()
        // The callback's onAdClose runs before the close event is reported and before the AdClosed
        // tag is routed with the format as source and a new empty Bundle.
        safeCallback.onAdClose(IdleChopAd(ad))
        val adClickTime = adService.peekElapsed(showStartTime)
        Logger.log(adService.getTag(),StringDecoder.decode(""),ad,adClickTime)
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, adClickTime ,adRequestLoadTime = adService.peekElapsed(startTime), sceneType = this.adSceneType )
        AdActionRouter.route(null, ConfigTag.AdClosed, activity, format, Bundle(), null)
    }
}
