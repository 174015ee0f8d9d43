/*
 * Exposes a static getInstance accessor that takes a Context and throws RuntimeException when
 * called.
 */
package config;

import android.content.Context;

public class SdkProvider {
    public static SdkProvider getInstance(Context context) {
        throw new RuntimeException("Stub!");
    }
}
