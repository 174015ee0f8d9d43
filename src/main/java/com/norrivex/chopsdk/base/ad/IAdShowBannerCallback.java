/*
 * Receives the outcome of a banner show request, from the reach step or its failure through
 * display, click, close and errors; failures carry an int code and a message.
 */
package com.norrivex.chopsdk.base.ad;

import androidx.annotation.Keep;

@Keep
public interface IAdShowBannerCallback {
    void reach();

    //无网络
    void onNoNet();

    void reachFail(int code, String message);

    //广告展示成功
    void onAdShow(IdleChopAd ad);

    //广告点击
    void onAdClick(IdleChopAd ad);

    //广告关闭
    void onAdClose(IdleChopAd ad);

    //广告展示失败
    void onShowError(int code, String message);

    //重复展示
    void onRepeatShow(int code, String message);
}
