/*
 * Runnable that performs one interstitial load for an InterstitialAdapter, either immediately or
 * when the dispatcher runs it later; the adapter passes its adType string as the ad unit id.
 */
package applovin.interstitial;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxInterstitialAd;

import loader.AdLoadCallback;

import logging.Logger;

import strings.StringDecoder;

public class InterstitialLoader implements Runnable {
    public final InterstitialAdapter adapter;
    public final Context context;
    public final String adUnitId;
    public final AdLoadCallback listener;

    public InterstitialLoader(InterstitialAdapter adapter, Context context, AdLoadCallback listener, String adUnitId) {
        this.adapter = adapter;
        this.context = context;
        this.listener = listener;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run() {
        Logger.debug(adapter.tag, StringDecoder.decode(""));
        Activity activity = null;
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        }

        // A MAX interstitial needs an Activity to be created
        if (activity == null) {
            if (this.listener != null) {
                // Code 6 is reported and no ad object is created, so the adapter's interstitialAd
                // keeps whatever value it held before.
                this.listener.onLoadFailed(this.context, 6, StringDecoder.decode(""));
            }
            return;
        }
        // This replaces any earlier ad on the adapter, and the listener is attached before loadAd
        // is called.
        adapter.interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        adapter.interstitialAd.setListener(new LoaderListener(this));
        // onLoadStart is signalled only once an ad object exists, just before the request is sent.
        if (this.listener != null) {
            this.listener.onLoadStart();
        }
        adapter.interstitialAd.loadAd();
    }

}
