/*
 * Acts as the listener for one show attempt. Load failures are counted against slotCount, a fill
 * starts the show, and every outcome goes through finish, so the first outcome wins and later
 * callbacks are ignored. The caller shares stateRef, which marks that an ad has already been taken
 * for this attempt, so later fills return early.
 */
package ad.callback

import ads.ShowTracker
import android.app.Activity
import android.os.Bundle
import app.ad.AdBase
import app.consent.Quadruple
import app.event.AdEventListener
import app.platform.PlatformBridge
import com.norrivex.chopsdk.base.ad.IAdShowCallbackWrap
import com.norrivex.chopsdk.base.ad.IdleChopShowAdInfo
import com.norrivex.chopsdk.bean.game.GameInfo
import errors.AdErrorCode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import logging.Logger
import strings.StringDecoder
import kotlin.jvm.internal.Ref

/**
 * Hears the real-time load that AdService starts for a show: once a slot has filled, takes the ad from the cache and
 * shows it; completes [resultDeferred] with (shown, code, message, ad), with SHOW_NO_CACHE when the cache has no ad
 * for the scene, or with the last error once every slot ([slotCount] of them) has failed.
 */
class ShowListenerAdapter(
    private val resultDeferred: CompletableDeferred<Quadruple<Boolean, Int, String, AdBase?>>,
    private val adService: AdService,
    private val adSceneType: String,
    private val requestId: String,
    private val startTime: Long,
    private val gameInfo: GameInfo?,
    private val bridge: PlatformBridge,
    private val showInfo: IdleChopShowAdInfo,
    private val activity: Activity?,
    private val safeCallBack: IAdShowCallbackWrap,
    private val bundle: Bundle,
    private val format: String,
    private val stateRef: Ref.BooleanRef,
    private val slotCount: Int
) : AdEventListener {

    /**
     * Counts failed loads seen before completion. With 3 slots, the third failure completes the
     * attempt with that failure's own code and message.
     */
    private var failCount = 0

    /**
     * Every outcome exits here. The deferred is completed only if nothing has completed it yet;
     * later results are dropped without a log.
     */
    private fun finish(result: Quadruple<Boolean, Int, String, AdBase?>) {
        if (!resultDeferred.isCompleted) {
            Logger.log(adService.getTag(), StringDecoder.decode(""))
            resultDeferred.complete(result)
        }
    }

    override fun onAdFailed(errorCode: Int, errorMsg: String?) {
        if (resultDeferred.isCompleted) {
            Logger.log(adService.getTag(), StringDecoder.decode("") + Thread.currentThread().name)
            return
        }
        failCount++
        Logger.log(adService.getTag(), StringDecoder.decode("") + failCount + StringDecoder.decode("") + slotCount)
        if (slotCount == failCount) {
            finish(Quadruple(false, errorCode, errorMsg ?: "", null))
        }
    }

    /**
     * A show failure ends the attempt at once and does not count toward slotCount.
     */
    override fun onShowFailed(errorCode: Int, errorMsg: String?) {
        finish(Quadruple(false, errorCode, errorMsg ?: "", null))
    }

    override fun onAdLoaded() {
        // Returns if the attempt is over or a fill has already been taken, so a second slot
        // filling does not start a second show.
        if (resultDeferred.isCompleted || stateRef.element) {
            Logger.log(adService.getTag(), StringDecoder.decode("") + Thread.currentThread().name)
            return
        }
        // If another ad is still on screen, ShowTracker reports the refusal and the attempt fails
        // while stateRef stays false.
        if (ShowTracker.reportIfShowing(adSceneType, requestId, startTime, gameInfo?.curLevel ?: StringDecoder.decode(""))) {
            val err = AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING
            finish(Quadruple(false, err.code, err.message, null))
            return
        }
        // a slot has filled: take the ad from the cache and show it; an empty cache ends the wait with SHOW_NO_CACHE
        val ad = bridge.getCachedAd(adSceneType)
            ?: return finish(Quadruple(false, AdErrorCode.SHOW_NO_CACHE.code, AdErrorCode.SHOW_NO_CACHE.message, null))
        // Set before the async show starts, so fills that arrive while it runs return at the check
        // above.
        stateRef.element = true
        adService.applyShowInfo(ad, showInfo, gameInfo)
        // The show runs in AdService's scope, and the deferred completes only when showAdAsync
        // returns.
        adService.scope.launch {
            val result = adService.showAdAsync(
                ad, activity, format, true, requestId, showInfo, safeCallBack,
                startTime, bundle, adSceneType, gameInfo
            )
            // Both outcomes carry the ad. A failure without an error object reports code -1 and an
            // empty message.
            if (result.first) {
                finish(Quadruple(true, -1, "", ad))
            } else {
                finish(Quadruple(false, result.second?.code ?: -1, result.second?.message ?: "", ad))
            }
        }
    }
}
