/*
 * Adds a show-now query, cache status, end and reward events to the banner callbacks.
 */
package com.norrivex.chopsdk.base.ad;

import androidx.annotation.Keep;

@Keep
public interface IAdShowCallback extends IAdShowBannerCallback {
    Boolean canShowNow();

    //缓存状态
    void onCacheStatus(boolean flag);

    void onAdEnd(IdleChopAd ad);

    void onRewarded(IdleChopAd ad);
}
