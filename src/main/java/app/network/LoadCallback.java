/*
 * Result of one request, keyed by request id: failure with exception and reason, or response data.
 */
package app.network;

/**
 * Answer to one request sent through ReportRegistry; HttpCallback calls it on the main thread.
 */
public interface LoadCallback {
    void onFailure(String requestId, Exception e, String reason);

    void onSuccess(String requestId, String data);
}
