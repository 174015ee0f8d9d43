// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.ResponseInfo) written from the project's calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    /**
     * Names no adapter here, while Mobile Ads names the one that served the ad.
     */
    public String getMediationAdapterClassName() {
        return "";
    }

    // No mediation adapter served the stand-in's ad.
    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return null;
    }

    public Bundle getResponseExtras() {
        return new Bundle();
    }
}
