// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.AdFormat) written from the project's calls.
package com.google.android.gms.ads;

/**
 * Three of the Google Mobile Ads formats only.
 */
public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
