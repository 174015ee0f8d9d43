// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.OnPaidEventListener) written from the project's calls.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
