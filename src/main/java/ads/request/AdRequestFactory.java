/*
 * A single method with no arguments, so any request settings live in the implementation.
 */
package ads.request;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the Google AdRequest a signal is generated for.
 */
public interface AdRequestFactory {
    AdRequest createRequest();
}
