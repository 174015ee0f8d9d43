// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.mediation.MediationBannerAdConfiguration) written from the project's calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

/**
 * Carries no ad size, unlike Mobile Ads.
 */
public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    public MediationBannerAdConfiguration(Context context, String bidResponse, Bundle mediationExtras) {
        super(context, bidResponse, mediationExtras);
    }
}
