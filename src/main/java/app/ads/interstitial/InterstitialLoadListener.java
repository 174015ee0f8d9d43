/*
 * Receives the outcome of one InterstitialAd.load issued by AdmobInterstitialAdapter.loadAd and
 * reports it to that load's AdLoadCallback. A loaded ad is stored on the adapter and gets a
 * paid-event listener that copies revenue and ad-source details onto the adapter; a failure clears
 * the stored ad. Results go to the callback on the UI thread while the requesting activity is
 * alive, and otherwise through DestroyedActivityNotifier on ThreadHelper.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import strings.StringDecoder;

import loader.AdLoadCallback;

import threading.ThreadHelper;

import logging.Logger;

public class InterstitialLoadListener extends InterstitialAdLoadCallback {
        public final AdmobInterstitialAdapter adapter;
        public final Activity activity;
        public final AdLoadCallback callback;

        public InterstitialLoadListener(AdmobInterstitialAdapter adapter, Activity activity, AdLoadCallback callback) {
            this.adapter = adapter;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            // The ad is stored before the activity check, so it stays on the adapter even when the
            // load is then reported as failed for a gone activity.
            adapter.interstitialAd = ad;

                // Paid events come later, once the SDK records revenue for this ad, and are
                // handled by reportPaidEvent.
                ad.setOnPaidEventListener(adValue -> {
                    reportPaidEvent(ad, adValue);
                });


            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + adapter.interstitialAd);

            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(() -> notifyLoaded(callback));
            } else {
                if (callback != null) {
                    ThreadHelper.execute(new DestroyedActivityNotifier(adapter, ad, callback, activity));
                }
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + loadAdError);
            adapter.interstitialAd = null;

            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(() -> {
                    if (callback != null) {
                        // An empty or null SDK message is replaced by a decoded default; the SDK
                        // error code passes through unchanged.
                        callback.onLoadFailed(activity, loadAdError.getCode(), TextUtils.isEmpty(loadAdError.getMessage()) ? StringDecoder.decode("") : loadAdError.getMessage());
                    }
                });
            } else {
                if (callback != null) {
                    ThreadHelper.execute(new DestroyedActivityNotifier(adapter, null, callback, activity));
                }
            }
        }

        private void reportPaidEvent(InterstitialAd interstitialAd, AdValue adValue) {
            if (adValue != null) {
                // price is the raw micros value as text, so 1250 micros, that is 0.00125 of the
                // currency, is stored as "1250"; precisionType is the SDK's integer precision type
                // as a string.
                adapter.price = String.valueOf(adValue.getValueMicros());
                adapter.currencyCode = adValue.getCurrencyCode();
                adapter.precisionType = adValue.getPrecisionType() + "";
            // Ad-source fields are left unchanged when the SDK reports no loaded adapter; each
            // extras key is a decoded constant, and a missing key reads as null.
            AdapterResponseInfo responseInfo = interstitialAd.getResponseInfo().getLoadedAdapterResponseInfo();
            BaseBundle networkResponseInfo = interstitialAd.getResponseInfo().getResponseExtras();
            if (responseInfo != null) {
                adapter.adSourceName = responseInfo.getAdSourceName();
                adapter.adSourceId = responseInfo.getAdSourceId();
                adapter.adSourceInstanceName = responseInfo.getAdSourceInstanceName();
                adapter.adSourceInstanceId = responseInfo.getAdSourceInstanceId();
            }

            if (networkResponseInfo != null) {
                adapter.deviceBrand = networkResponseInfo.getString(StringDecoder.decode(""));
                adapter.clientIp = networkResponseInfo.getString(StringDecoder.decode(""));
                adapter.fallbackUrl = networkResponseInfo.getString(StringDecoder.decode(""));
            }

                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), adValue.getValueMicros(), adValue.getCurrencyCode(), adapter.price, adapter.currencyCode);
            } else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), null, null, adapter.price, adapter.currencyCode);
            }
            // onAdPaid is sent even when adValue is null, in which case the listener sees the
            // adapter's earlier price and currency values.
            if (adapter.callback != null) {
                adapter.callback.onAdPaid(adapter);
            }

        }

        private void notifyLoaded(AdLoadCallback listener) {
            if (listener != null) {
                // loaded records whether the initializer is ready at the moment of notification,
                // and is updated only when there is a listener.
                adapter.loaded = adapter.initializer.isInitialized();
                listener.onLoaded(adapter);
            }
        }
    }
