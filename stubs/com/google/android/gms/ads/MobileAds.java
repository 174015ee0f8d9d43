// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds) written from the project's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    // Initialisation completes at once, with no adapters; the listener hears of it on the main thread.
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    /**
     * Ignored, so test device ids and content ratings have no effect.
     */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
