/*
 * Holds a decoded tag constant and one shared instance.
 */
package app.analytics;

import strings.StringDecoder;

public final class AnalyticsConfig {
    public static final String TAG = StringDecoder.decode("");
    public static final AnalyticsConfig INSTANCE = new AnalyticsConfig();
}
