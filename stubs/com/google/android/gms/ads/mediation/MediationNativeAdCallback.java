// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.mediation.MediationNativeAdCallback) written from the project's calls.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback {
}
