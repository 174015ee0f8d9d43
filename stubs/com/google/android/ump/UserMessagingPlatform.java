// Plain stand-in for Google UMP (com.google.android.ump.UserMessagingPlatform) written from the project's calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    // With consent required the form is shown and the user's choice, whichever it is, makes the status OBTAINED;
    // otherwise no form is shown. Either way the listener hears of the dismissal at once, without error.
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (CONSENT_INFORMATION.status == ConsentInformation.ConsentStatus.REQUIRED) {
            CONSENT_INFORMATION.status = ConsentInformation.ConsentStatus.OBTAINED;
        }
        // The activity is unused and no form appears, while UMP shows its form in that activity.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
