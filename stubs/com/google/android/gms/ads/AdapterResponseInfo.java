// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.AdapterResponseInfo) written from the project's calls.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    /**
     * Each getter gives empty text, not the serving source.
     */
    public String getAdSourceName() {
        return "";
    }

    public String getAdSourceId() {
        return "";
    }

    public String getAdSourceInstanceName() {
        return "";
    }

    public String getAdSourceInstanceId() {
        return "";
    }
}
