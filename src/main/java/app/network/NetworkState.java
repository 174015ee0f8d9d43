/*
 * Reads the active network through the ConnectivityManager of BuildConfig.sApplicationContext on
 * every call, caching nothing.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import config.BuildConfig;

/**
 * The device's current connection, read from ConnectivityManager.
 */
public class NetworkState {

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /** ConnectivityManager.TYPE_* of the active network, -1 when there is none. */
    public static int getType() {
        NetworkInfo info = activeNetwork();
        return info != null ? info.getType() : -1;
    }

    private static NetworkInfo activeNetwork() {
        // Needs sApplicationContext set first; a missing manager is treated like no active
        // network.
        ConnectivityManager manager = (ConnectivityManager) BuildConfig.sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
