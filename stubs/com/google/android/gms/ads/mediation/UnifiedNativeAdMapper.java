// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.mediation.UnifiedNativeAdMapper) written from the project's calls.
package com.google.android.gms.ads.mediation;

public abstract class UnifiedNativeAdMapper {
}
