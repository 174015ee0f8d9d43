// Plain stand-in for the Adjust SDK v5 (com.adjust.sdk.AdjustConfig), written from the project's calls.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;

public class AdjustConfig {
    OnAttributionChangedListener onAttributionChangedListener;

    /**
     * Ignores its arguments, unlike Adjust, which keeps and checks the token and environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void enableCostDataInAttribution() {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    public void setFbAppId(String fbAppId) {
    }

    public void setUrlStrategy(List<String> domains, boolean useSubdomains, boolean isDataResidency) {
    }
}
