/*
 * Holds the two string constants that mark an ad as cached or not; the private constructor leaves
 * INSTANCE as the only object.
 */
package com.norrivex.chopsdk.base.ad;

import androidx.annotation.Keep;

import strings.StringDecoder;

@Keep
public final class AdCacheStatus {

    public static final AdCacheStatus INSTANCE = new AdCacheStatus();

    private AdCacheStatus() {
    }

    public static final String HAS_CACHE = StringDecoder.decode("");
    public static final String NO_CACHE = StringDecoder.decode("");
}
