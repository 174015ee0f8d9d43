// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.query.QueryInfo) written from the project's calls.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    // No network: the signal is generated at once, empty.
    public static void generate(Context context, AdFormat format, AdRequest adRequest, QueryInfoGenerationCallback callback) {
        // Never calls onFailure, which Mobile Ads uses when generation fails.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new QueryInfo("")));
    }

    public String getQuery() {
        return query;
    }
}
