// Plain stand-in for Google UMP (com.google.android.ump.ConsentDebugSettings) written from the project's calls.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static class Builder {
        /**
         * Ignores the context and offers no debug geography or test device setters.
         */
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
