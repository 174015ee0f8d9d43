/*
 * Serves a rewarded mediation request through BaseRewardedAd, filling the same l_2 setters as the
 * interstitial renderer; the constructor forwards its four arguments unchanged.
 */
package app.ads.renderer;

import androidx.annotation.NonNull;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.ads.mediation.inmobi.l_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import adbase.BaseRewardedAd;

public class InMobiRewardedRenderer extends BaseRewardedAd {

        public InMobiRewardedRenderer(@NonNull MediationRewardedAdConfiguration adConfiguration,
                                          @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback,
                                          @NonNull k_2 inMobiManager,
                                          @NonNull c_2 inMobiRegistry) {
            super(adConfiguration, mediationAdLoadCallback, inMobiManager, inMobiRegistry);
        }

        @Override
        protected void loadAd(l_2 ad) {
            // j_2.a gets the context and mediation extras of the inherited adConfiguration plus
            // the fixed tag "c_google"; its b() and a() go to d and e, and the bid response, which
            // must be non-null here, goes to c as bytes in the platform default charset.
            i_2 result = j_2.a(
                    adConfiguration.getContext(),
                    adConfiguration.getMediationExtras(),
                    "c_google") ;
            ad.d(result.b());
            ad.e(result.a());
            ad.c(adConfiguration.getBidResponse().getBytes());
        }


    }
