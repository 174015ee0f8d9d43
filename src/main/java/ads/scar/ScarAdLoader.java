/*
 * Success reports one ad unit's query string; failure carries only a message.
 */
package ads.scar;

/**
 * Receives the signals collected per ad unit, or the error of a collection.
 */
public interface ScarAdLoader {
    void onSuccess(String adUnitId, String query);

    void onError(String message);
}
