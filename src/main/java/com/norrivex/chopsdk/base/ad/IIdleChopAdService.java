/*
 * Ad-showing contract keyed by a place id plus IdleChopShowAdInfo. Ads shown through an Activity
 * report through IAdShowCallback. Banners go into a caller's ViewGroup and report through the
 * narrower banner callback.
 */
package com.norrivex.chopsdk.base.ad;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import app.service.ListenerBase;

public interface IIdleChopAdService extends ListenerBase {

	@Keep
	void showAd(Activity activity, String placeId, IAdShowCallback adShowCallback, IdleChopShowAdInfo adInfo);

	@Keep
	void showBanner(ViewGroup banner, String placeId, IdleChopShowAdInfo adInfo, IAdShowBannerCallback adShowBannerCallback);

	@Keep
	boolean canShowAd(String placeId, IdleChopShowAdInfo showAdInfo);
}
