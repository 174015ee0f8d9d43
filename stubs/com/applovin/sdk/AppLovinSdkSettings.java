// Plain stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdkSettings) written from the project's calls.
package com.applovin.sdk;

/**
 * Both settings are ignored.
 */
public class AppLovinSdkSettings {
    public void setMuted(boolean muted) {
    }

    public void setVerboseLogging(boolean verbose) {
    }
}
