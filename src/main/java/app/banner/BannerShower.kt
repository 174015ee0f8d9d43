/*
 * Shows a banner ad in a view and turns its lifecycle into caller callbacks and analytics events.
 * show gives the ad a listener that forwards click, close and error to the caller's callback,
 * wrapped in IdleChopAd, and reports each with two timings: time since the banner was shown and
 * time since startTime. For a MaxBannerAdapter, the show and paid events are sent as soon as show
 * succeeds, and that sets lastShowTime, from which later events measure. Ads that are not banners
 * are reported as a show-format error.
 */
package app.banner

import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import app.ad.AdBase
import app.ad.BannerAd
import app.ad.sdk.MaxBannerAdapter
import ad.callback.AdSceneTracker
import com.norrivex.chopsdk.base.ad.IAdShowBannerCallback
import com.norrivex.chopsdk.base.ad.IdleChopAd
import com.norrivex.chopsdk.bean.config.ConfigTag
import app.analytics.EventReporter
import strings.StringDecoder
import app.router.AdActionRouter
import errors.AdErrorCode
import logging.Logger

class BannerShower {

    val tag = StringDecoder.decode("")
    /**
     * SystemClock.elapsedRealtime of the last successful MaxBannerAdapter show, shared by all
     * shows on this instance; it is 0 until then, which elapsedFrom reads as no duration.
     */
    var lastShowTime = 0L
        private set

    /**
     * startTime must come from SystemClock.elapsedRealtime, because elapsedFrom subtracts it from
     * that clock; a value of 0 reports useCacheTime as 0.
     */
    fun show(
        view: ViewGroup?,
        listener: IAdShowBannerCallback?,
        adsceneType: String,
        adBase: AdBase,
        reachId: String,
        startTime: Long
    ) {
        if (adBase is BannerAd) {
            val shown = adBase.show(view, object : BannerAd.BannerListener {
                override fun onAdClick(ad: AdBase) {
                    listener?.onAdClick(IdleChopAd(ad))
                    // Time on screen so far; 0 if no show has set lastShowTime yet.
                    val duration = elapsedFrom(lastShowTime)
                    Logger.log(tag, StringDecoder.decode(""), ad, duration)
                    EventReporter.sendEventWithDefaults(
                        reachId,
                        StringDecoder.decode(""),
                        ad,
                        ad.network,
                        false,
                        duration,
                        useCacheTime = elapsedFrom(startTime),
                        sourceScene = adsceneType
                    )
                }

                override fun onAdClose(ad: AdBase) {
                    listener?.onAdClose(IdleChopAd(ad))
                    val duration = elapsedFrom(lastShowTime)
                    Logger.log(tag, StringDecoder.decode(""), ad, duration)
                    EventReporter.sendEventWithDefaults(
                        reachId,
                        StringDecoder.decode(""),
                        ad,
                        ad.network,
                        false,
                        duration,
                        useCacheTime = elapsedFrom(startTime),
                        sourceScene = adsceneType
                    )
                    // A close also routes the AdClose action for this scene, with no activity,
                    // bridge or listener.
                    AdActionRouter.route(
                        bridge = null,
                        tag = ConfigTag.AdClose,
                        activity = null,
                        key = adsceneType,
                        bundle = Bundle(),
                        listener = null
                    )
                }

                override fun onAdError(ad: AdBase, code: Int, message: String) {
                    listener?.onShowError(code, message)
                    Logger.log(tag, StringDecoder.decode(""), ad)
                    val network = ad.network
                    // An error before any show reports a duration of 0.
                    val duration = if (lastShowTime == 0L) 0L else elapsedFrom(lastShowTime)
                    EventReporter.sendEventWithDefaults(
                        reachId,
                        StringDecoder.decode(""),
                        ad,
                        network,
                        false,
                        duration,
                        code,
                        message,
                        useCacheTime = elapsedFrom(startTime),
                        sourceScene = adsceneType
                    )
                }
            })

            Logger.log(tag, StringDecoder.decode("") + shown)

            // Only MaxBannerAdapter gets the show and paid events here; for other banners, a true
            // result sends nothing further from this method.
            if (shown && adBase is MaxBannerAdapter) {
                Logger.log(tag, StringDecoder.decode(""))
                notifyShown(listener, adBase, reachId, adsceneType, startTime)
                // Runs after notifyShown, so lastShowTime is already set and the paid event's
                // duration is close to 0.
                reportAdPaid(adBase, reachId, adsceneType, startTime)
            }
        } else {
            Logger.log(tag, StringDecoder.decode(""), adBase)
            // A non-banner ad cannot be shown here: the error goes out as an event with duration 0
            // and is then passed to the listener.
            val errorCode = AdErrorCode.SHOW_FORMAT_ERROR
            EventReporter.sendEventWithDefaults(
                reachId,
                StringDecoder.decode(""),
                adBase,
                adBase.network,
                false,
                0L,
                errorCode.code,
                errorCode.message,
                useCacheTime = elapsedFrom(startTime),
                sourceScene = adsceneType
            )
            listener?.onShowError(errorCode.code, errorCode.message)
        }
    }

    private fun reportAdPaid(
        adBase: AdBase,
        reachId: String,
        adsceneType: String,
        startTime: Long
    ) {
        Logger.log(tag, StringDecoder.decode(""), adBase)
        val duration = elapsedFrom(lastShowTime)
        EventReporter.sendEventWithDefaults(
            reachId,
            StringDecoder.decode(""),
            adBase,
            adBase.network,
            false,
            duration,
            useCacheTime = elapsedFrom(startTime),
            sourceScene = adsceneType
        )
        AdSceneTracker.track(adBase)
    }

    private fun notifyShown(
        listener: IAdShowBannerCallback?,
        adBase: AdBase,
        reachId: String,
        adsceneType: String,
        startTime: Long
    ) {
        // The caller hears of the show before lastShowTime is reset, and this show event carries
        // no duration.
        listener?.onAdShow(IdleChopAd(adBase))
        lastShowTime = SystemClock.elapsedRealtime()
        Logger.log(tag, StringDecoder.decode(""), adBase)
        EventReporter.sendEventWithDefaults(
            reachId,
            StringDecoder.decode(""),
            adBase,
            adBase.network,
            false,
            useCacheTime = elapsedFrom(startTime),
            sourceScene = adsceneType
        )
    }

    /**
     * Returns 0 for an unset start of 0; otherwise, for example, startTime 10000 with the clock at
     * 12500 gives 2500 ms.
     */
    private fun elapsedFrom(startTime: Long): Long {
        return if (startTime == 0L) 0L else SystemClock.elapsedRealtime() - startTime
    }
}
