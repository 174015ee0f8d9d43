// Plain stand-in for the Adjust SDK v5 (com.adjust.sdk.OnIsEnabledListener), written from the project's calls.
package com.adjust.sdk;

public interface OnIsEnabledListener {
    void onIsEnabledRead(boolean isEnabled);
}
