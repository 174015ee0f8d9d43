// Plain stand-in for the Adjust SDK v5 (com.adjust.sdk.OnAttributionReadListener), written from the project's calls.
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
