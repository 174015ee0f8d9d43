/*
 * Receives the Google Mobile Ads full-screen events for a show started by
 * AdmobInterstitialAdapter.showAd and passes them on. Impression, click and close go to
 * adapter.callback as it stands when the event arrives, while a show failure goes to the listener
 * captured at construction; the showed event is only logged.
 */
package app.ads.interstitial;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ad.InterstitialAd2.InterstitialListener;

import strings.StringDecoder;

import logging.Logger;

public class FullScreenListener extends FullScreenContentCallback {
        public final AdmobInterstitialAdapter adapter;
        public final InterstitialListener listener;

        public FullScreenListener(AdmobInterstitialAdapter adapter, InterstitialListener listener) {
            this.adapter = adapter;
            this.listener = listener;
        }

        @Override
        public void onAdImpression() {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

            // Called when an impression is recorded for an ad.
            if (adapter.callback != null) {
                adapter.callback.onAdShow(adapter);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            if (listener != null) {
                // A null AdError still reaches the listener as a failure, with code -100 and a
                // decoded message.
                if (adError == null) {
                    listener.onAdError(adapter, -100, StringDecoder.decode(""));
                } else {
                    listener.onAdError(adapter, adError.getCode(), adError.getMessage());
                }
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            // The ad is cleared before onAdClose runs, so a listener that calls validate or show
            // from onAdClose already finds no ad.
            adapter.interstitialAd = null;

            // Called when ad is dismissed.
            // Set the ad reference to null so you don't show the ad a second time.
            if (adapter.callback != null) {
                adapter.callback.onAdClose(adapter);
            }
        }

        @Override
        public void onAdClicked() {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

            // Called when a click is recorded for an ad.
            if (adapter.callback != null) {
                adapter.callback.onAdClick(adapter);
            }
        }
    }
