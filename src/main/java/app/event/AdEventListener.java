/*
 * Three outcomes of one slot: loaded, load failed, show failed, each failure with code and text.
 */
package app.event;

/**
 * Hears the load result of an ad slot.
 */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailed(int errorCode, String errorMsg);

    void onShowFailed(int errorCode, String errorMsg);
}
