// Plain stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdkConfiguration) written from the project's calls.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    /**
     * Always empty, where AppLovin gives the user's country code.
     */
    public String getCountryCode() {
        return "";
    }
}
