/*
 * Single callback carrying the InstallInfo from a successful did fetch.
 */
package app.sdk;

/**
 * Told by DidFetcher when the server gave a did (SdkLifecycle then stores it and sends the install report).
 */
public interface DidListener {
    void onDidFetchSuccess(InstallInfo info);
}
