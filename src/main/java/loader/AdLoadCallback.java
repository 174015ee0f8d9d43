/*
 * The shown adapters call onLoadStart first, then onLoadFailed or onLoaded with the outcome.
 */
package loader;

import android.content.Context;

import app.ad.AdBase;

/**
 * Result of one adapter load: started, failed with a code, or loaded an ad.
 */
public interface AdLoadCallback {
    void onLoadStart();

    void onLoadFailed(Context context, int code, String message);

    void onLoaded(AdBase ad);
}
