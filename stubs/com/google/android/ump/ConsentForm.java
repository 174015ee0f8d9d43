// Plain stand-in for Google UMP (com.google.android.ump.ConsentForm) written from the project's calls.
package com.google.android.ump;

/**
 * Lacks UMP's show method.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
