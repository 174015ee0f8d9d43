// Plain stand-in for Google UMP (com.google.android.ump.ConsentRequestParameters) written from the project's calls.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The settings are dropped here.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
