// Plain stand-in for the Adjust SDK v5 (com.adjust.sdk.OnAttributionChangedListener), written from the project's calls.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
