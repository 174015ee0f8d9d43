/*
 * Relays each banner ad event to a nullable callback on the main dispatcher, launching a fresh
 * coroutine in the given scope for every call. The overrides therefore return at once without
 * waiting for delivery, and a null callback turns every event into a no-op.
 */
package ad.callback

import com.norrivex.chopsdk.base.ad.IAdShowBannerCallback
import com.norrivex.chopsdk.base.ad.IdleChopAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Forwards banner ad events to the wrapped callback on the main dispatcher.
 */
open class BannerCallbackWrap(
    open val scope: CoroutineScope,
    open val callback: IAdShowBannerCallback?
) : IAdShowBannerCallback {
    /**
     * The ad is passed along unchanged, null included; if the scope is already cancelled, the
     * launched coroutine never runs and the event is dropped.
     */
    override fun onAdClick(ad: IdleChopAd?) {
        scope.launch { withContext(Dispatchers.Main) { callback?.onAdClick(ad) } }
    }

    override fun onAdClose(ad: IdleChopAd?) {
        scope.launch { withContext(Dispatchers.Main) { callback?.onAdClose(ad) } }
    }


    override fun onAdShow(ad: IdleChopAd?) {
        scope.launch { withContext(Dispatchers.Main) { callback?.onAdShow(ad) } }
    }

    override fun onNoNet() {
        scope.launch { withContext(Dispatchers.Main) { callback?.onNoNet() } }
    }

    /**
     * The error code and message are forwarded as given, with no mapping or checks here.
     */
    override fun onRepeatShow(errorCode: Int, msg: String?) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onRepeatShow(errorCode,msg)
            }
        }
    }

    override fun onShowError(errorCode: Int, msg: String?) {
        scope.launch { withContext(Dispatchers.Main) { callback?.onShowError(errorCode, msg) } }
    }

    override fun reach() {
        scope.launch { withContext(Dispatchers.Main) { callback?.reach() } }
    }

    override fun reachFail(errorCode: Int, msg: String?) {
        scope.launch { withContext(Dispatchers.Main) { callback?.reachFail(errorCode, msg) } }
    }
}
