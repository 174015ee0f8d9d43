// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization.OnInitializationCompleteListener) written from the project's calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
