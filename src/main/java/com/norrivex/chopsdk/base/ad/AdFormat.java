/*
 * Holds string constants naming four ad formats: interstitial, banner, reward and open. The
 * private constructor leaves INSTANCE as the only object, and callers use the static fields
 * directly.
 */
package com.norrivex.chopsdk.base.ad;

import androidx.annotation.Keep;

import strings.StringDecoder;

@Keep
public final class AdFormat {

    public static final AdFormat INSTANCE = new AdFormat();

    private AdFormat() {
    }

    public static final String AD_FORMAT_INTERSTITIAL = StringDecoder.decode("");
    public static final String AD_FORMAT_BANNER = StringDecoder.decode("");
    public static final String AD_FORMAT_REWARD = StringDecoder.decode("");
    public static final String AD_FORMAT_OPEN = StringDecoder.decode("");
}
