// Plain stand-in for the Facebook SDK (com.facebook.FacebookSdk), written from the project's calls; no network.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized;

    /**
     * Only sets the flag, with no app id check.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
