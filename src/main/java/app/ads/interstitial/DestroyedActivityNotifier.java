/*
 * Runnable that InterstitialLoadListener hands to ThreadHelper.execute when a load finishes after
 * its activity is null, finishing or destroyed, so even a successful load is reported as failed.
 */
package app.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.sdk.TextBuilder;

import strings.StringDecoder;

import errors.AdErrorCode;

import loader.AdLoadCallback;

/**
 * Reports a load result as failed because the requesting activity is gone.
 */
public class DestroyedActivityNotifier implements Runnable {
        /**
         * Non-null only when the load succeeded; it selects the message prefix.
         */
        public final InterstitialAd ad;
        public final AdLoadCallback listener;
        public final Activity activity;

        public DestroyedActivityNotifier(AdmobInterstitialAdapter adapter, InterstitialAd ad, AdLoadCallback listener, Activity activity) {
            this.ad = ad;
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void run() {
            // The prefix depends only on whether ad is set: a decoded constant when it is, an
            // empty string when it is not.
            String message = ad != null ? StringDecoder.decode("") : "";
            if (listener != null) {
                // Every branch reports AD_ACTIVITY_DESTROY; they differ only in the context
                // passed, null when there is no activity, and the decoded suffix appended to the
                // prefix.
                if (activity == null) {
                    listener.onLoadFailed(null, AdErrorCode.AD_ACTIVITY_DESTROY.code, TextBuilder.of(message).append(StringDecoder.decode("")).toString());
                } else {
                    if (activity.isFinishing()) {
                        listener.onLoadFailed(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code, TextBuilder.of(message).append(StringDecoder.decode("")).toString());
                    } else {
                        listener.onLoadFailed(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code, TextBuilder.of(message).append(StringDecoder.decode("")).toString());
                    }
                }
            }
        }
    }
