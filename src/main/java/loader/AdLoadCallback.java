package loader;

import android.content.Context;

import app.ad.AdBase;

/**
 * Result of one adapter load: started, failed with a code, or loaded an ad.
 * The adapters call the roles under several names; each alias hands on to the one role.
 */
public interface AdLoadCallback {
    void onStart();

    void onError(Context context, int code, String message);

    void onLoaded(AdBase ad);

    default void onLoadStart() {
        onStart();
    }

    default void onLoadFailed(Context context, int code, String message) {
        onError(context, code, message);
    }

    default void onFailure(Context context, int code, String message) {
        onError(context, code, message);
    }

    default void onSuccess(AdBase ad) {
        onLoaded(ad);
    }

    default void onLoadSuccess(AdBase ad) {
        onLoaded(ad);
    }
}
