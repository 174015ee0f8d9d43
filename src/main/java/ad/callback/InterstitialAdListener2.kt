/*
 * Relays interstitial ad lifecycle events from InterstitialAd2 to the wrapped show callback and
 * reports each one as an analytics event. Each event carries the time since the request's
 * startTime, and most also carry the time since the show began. onAdShow records showStartTime,
 * which the later paid, click, end and close handlers measure from. ShowTracker is marked when the
 * show starts and cleared on close or error. On error the request goes back to AdShowHelper.showAd
 * with an interrupt code. On close the listener may also grant a reward before it routes the
 * AdClosed config tag.
 */
package ad.callback

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import ads.ShowTracker
import app.ad.AdBase
import app.ad.InterstitialAd2
import app.analytics.EventReporter
import errors.AdErrorCode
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
 * Constructor values are fixed for one show request: startTime is the point every event's load
 * time is measured from, and the trigger level in each report is null whenever gameInfo is null.
 */
class InterstitialAdListener2(
    val reachId: String,
    val safeCallback: IAdShowCallbackWrap,
    val format: String,
    val isWait: Boolean,
    val adService: AdService,
    val startTime: Long,
    val adSceneType: String,
    val gameInfo: GameInfo?,
    val activity: Activity?,
    val showInfo: IdleChopShowAdInfo,
    val bundle: Bundle
) : InterstitialAd2.InterstitialListener {

    /**
     * Stays 0 until onAdShow sets it from SystemClock.elapsedRealtime(), so a paid, click, end or
     * close event that arrives before onAdShow measures from 0.
     */
    private var showStartTime: Long = 0

    override fun onAdPaid(ad: AdBase) {
        Logger.log(adService.getTag(), StringDecoder.decode(""), ad)

        EventTracker.dispatchEvent(ad, ad.source)

        // Despite the name, this is the time since the show began, passed in the same argument
        // position that click and close events use.
        val adClickTime = adService.peekElapsed(showStartTime)

        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, ad.source, isWait, adClickTime, adRequestLoadTime = adService.peekElapsed(startTime), sceneType = adSceneType, triggerLevel = gameInfo?.curLevel)

        AdSceneTracker.track(ad)
    }

    override fun onAdError(ad: AdBase, code: Int, message: String) {
        ShowTracker.markClosed()
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, 0, errorCode = code, errorMessage = message, adRequestLoadTime = adService.peekElapsed(startTime), sceneType = adSceneType, triggerLevel = gameInfo?.curLevel)

        // Passes AdErrorCode.SHOW_INTERRUPT rather than the code and message received here, and
        // passes activity as both the first and fourth arguments.
        AdShowHelper.showAd(
            activity,
            safeCallback,
            adSceneType,
            activity,
            showInfo,
            reachId,
            bundle,
            startTime,
            AdErrorCode.SHOW_INTERRUPT.code,
            AdErrorCode.SHOW_INTERRUPT.message,
            gameInfo
        )
    }

    override fun onAdClick(ad: AdBase) {
        safeCallback.onAdClick(IdleChopAd(ad))
        val adClickTime = adService.peekElapsed(showStartTime)
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, ad.source,isWait, adClickTime, sceneType = adSceneType, triggerLevel = gameInfo?.curLevel, adRequestLoadTime = adService.peekElapsed(startTime))
    }

    override fun onAdEnd(ad: AdBase) {
        safeCallback.onAdEnd(IdleChopAd(ad))
        val adClickTime = adService.peekElapsed(showStartTime)
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, adClickTime, adRequestLoadTime = adService.peekElapsed(startTime), sceneType = adSceneType, triggerLevel = gameInfo?.curLevel)
    }

    override fun onShowStart(ad: AdBase) {
        ShowTracker.markShown(reachId, ad)
    }

    override fun onAdClose(ad: AdBase) {
        ShowTracker.markClosed()
        val adClickTime = adService.peekElapsed(showStartTime)
        // Closing counts as a reward only for the scene type equal to this decoded value:
        // onRewarded fires and an extra event is reported, both before onAdClose.
        if (adSceneType == StringDecoder.decode("")) {
            Logger.log(adService.getTag(), StringDecoder.decode(""))
            safeCallback.onRewarded(IdleChopAd(ad))
            EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, adClickTime, adRequestLoadTime = adService.peekElapsed(startTime), sceneType = adSceneType, triggerLevel = gameInfo?.curLevel)

        }
        safeCallback.onAdClose(IdleChopAd(ad))
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, ad.source, isWait, adClickTime, adRequestLoadTime = adService.peekElapsed(startTime), sceneType = adSceneType, triggerLevel = gameInfo?.curLevel)

        // Runs after the close is reported, routing the AdClosed config tag with the ad's source
        // and a new empty Bundle rather than the request bundle.
        AdActionRouter.route(null, ConfigTag.AdClosed, activity, ad.source, Bundle(), null)
    }

    override fun onAdShow(ad: AdBase) {
        safeCallback.onAdShow(IdleChopAd(ad))
        EventTracker.dispatchEventWithPayload(ad, ad.source)
        // Set after the callback and payload dispatch, so the show event itself is reported
        // without a click-duration argument.
        showStartTime = SystemClock.elapsedRealtime()
        EventReporter.sendEventWithDefaults(reachId, StringDecoder.decode(""), ad, format, isWait, adRequestLoadTime = adService.peekElapsed(startTime), sceneType = adSceneType, triggerLevel = gameInfo?.curLevel)
    }
}
