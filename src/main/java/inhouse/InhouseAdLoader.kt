/*
 * Bridges the in-house ad source into the AdLoader contract. load forwards the request to
 * ad.inhouse.AdLoader and wraps the AdShowRequest it returns in InhouseAd, a RewardAd.
 * InhouseAd.show starts the request's full-screen show and turns each AdListener event into the
 * matching RewardListener call for this ad.
 */
package inhouse

import ad.inhouse.AdListener
import ad.inhouse.AdShowRequest
import ad.inhouse.ShowErrorListener
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import app.ad.AdBase
import app.ad.RewardAd
import com.norrivex.chopsdk.inhouse.IdleChopInHouseFullAdActivity
import errors.AdErrorCode
import loader.AdLoadCallback
import loader.AdLoader
import strings.StringDecoder

/**
 * The in-house ad as an adapter: ad.inhouse.AdLoader picks the picture, and the ad it hands back shows
 * IdleChopInHouseFullAdActivity, reporting its show, click, close and reward to the show listener.
 */
class InhouseAdLoader : AdLoader {

    /**
     * A null unitId or instanceId is passed on as ""; without extras the countdown argument is
     * null.
     */
    override fun load(context: Context?, unitId: String?, instanceId: String?, placeId: String?, callback: AdLoadCallback?, extras: Bundle?) {
        callback?.onLoadStart()
        // unitId is the format, instanceId the request id; the countdown comes in the extras
        ad.inhouse.AdLoader.load(unitId ?: "", instanceId ?: "", extras?.getLong(StringDecoder.decode("")), object : ShowErrorListener {
            override fun onError(code: Int, message: String) {
                // The in-house loader's code and message reach the adapter callback unchanged.
                callback?.onLoadFailed(context, code, message)
            }

            override fun onLoaded(request: AdShowRequest) {
                callback?.onLoaded(InhouseAd(request))
            }
        })
    }

    /**
     * The request id and format come from the wrapped request, and the format falls back to ""
     * when the request has none.
     */
    class InhouseAd(val request: AdShowRequest) :
        RewardAd(StringDecoder.decode(""), "", request.request?.requestId, request.request?.format ?: "") {

        /**
         * Returns at once: (true, null) only means the show was started, and its outcome arrives
         * through the listener.
         */
        override fun show(activity: Activity?, rewardListener: RewardListener?): Pair<Boolean, AdErrorCode?> {
            if (activity == null) {
                return Pair(false, AdErrorCode.SHOW_ACTIVITY_NOT_AVAILABLE)
            }
            val ad: AdBase = this
            rewardListener?.onShowStart(ad)
            request.show(activity, object : AdListener {
                // Start time of this show, set by onAdShow and compared in onAdDismiss.
                private var shownAt = 0L

                override fun onAdShow() {
                    shownAt = SystemClock.elapsedRealtime()
                    rewardListener?.onAdShow(ad)
                }

                override fun onAdClick() {
                    rewardListener?.onAdClick(ad)
                }

                override fun onShowError(code: Int, message: String) {
                    rewardListener?.onAdError(ad, code, message)
                }

                // a "reward" ad rewards once its countdown (the request's timeout, as the activity counts it) has run out
                override fun onAdDismiss() {
                    val countdown = request.request?.timeout ?: IdleChopInHouseFullAdActivity.DEFAULT_COUNTDOWN_MILLIS
                    // Example: with a countdown of 5000 ms, an ad shown at elapsed 10,000 and
                    // dismissed at 16,000 gives 6000 ≥ 5000, so onRewarded and then onAdEnd are
                    // called. If it is dismissed at 13,000, neither is called. Other formats never
                    // reward.
                    if (request.request?.format == "reward" && SystemClock.elapsedRealtime() - shownAt >= countdown) {
                        rewardListener?.onRewarded(ad)
                        rewardListener?.onAdEnd(ad)
                    }
                }

                override fun onAdClose() {
                    rewardListener?.onAdClose(ad)
                }
            })
            return Pair(true, null)
        }
    }
}
