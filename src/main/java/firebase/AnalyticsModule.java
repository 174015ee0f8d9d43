/*
 * Forwards an event name and its string params to Firebase Analytics. The static track does the
 * work, and trackEvent on the shared INSTANCE only delegates to it.
 */
package firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import app.lifecycle.AppModule;
import config.BuildConfig;

/**
 * The Firebase Analytics branch of the SDK's events: a lifecycle module that hands each event and its params to
 * Firebase Analytics.
 */
public class AnalyticsModule extends AppModule {
    public static final AnalyticsModule INSTANCE = new AnalyticsModule();

    public static void track(String eventName, Map<String, String> params) {
        // Every param goes in as a string through putString. params must be non-null, because
        // entrySet is read without a check.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        FirebaseAnalytics.getInstance(BuildConfig.sApplicationContext).logEvent(eventName, bundle);
    }

    public void trackEvent(String eventName, Map<String, String> params) {
        track(eventName, params);
    }
}
