/*
 * Wraps an optional IAdShowCallback so that ad events are forwarded on the main dispatcher,
 * launched in the given scope. canShowNow answers synchronously on the caller's thread, and it
 * returns true when no callback is set.
 */
package com.norrivex.chopsdk.base.ad

import ad.callback.BannerCallbackWrap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IAdShowCallbackWrap(override val scope: CoroutineScope, override val callback : IAdShowCallback?)
    : BannerCallbackWrap(scope, callback), IAdShowCallback {

    override fun canShowNow() = callback?.canShowNow() ?: true

    /**
     * 广告已关闭
     */
    override fun onAdEnd(ad: IdleChopAd?) {
        // The call returns at once, and the callback runs later. If the scope is already
        // cancelled, the callback may never run.
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onAdEnd(ad)
            }
        }
    }

    override fun onRewarded(ad: IdleChopAd?) {
        scope.launch {
            withContext(Dispatchers.Main) {
               callback?.onRewarded(ad)
            }
        }
    }

    override fun onCacheStatus(hasCache: Boolean) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onCacheStatus(hasCache)
            }
        }
    }
}
