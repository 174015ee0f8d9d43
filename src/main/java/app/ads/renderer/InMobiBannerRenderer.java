/*
 * Serves a banner mediation request through adbase.BaseBannerAd; the constructor forwards
 * everything to the base class, and loadAd fills the given f_2 from the request.
 */
package app.ads.renderer;

import androidx.annotation.NonNull;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.f_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public class InMobiBannerRenderer extends adbase.BaseBannerAd {

    public InMobiBannerRenderer(@NonNull MediationBannerAdConfiguration adConfiguration,
                                    @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback,
                                    @NonNull k_2 inMobiManager,
                                    @NonNull c_2 inMobiRegistry) {
            super(adConfiguration, callback, inMobiManager, inMobiRegistry);
        }

        @Override
        public void loadAd(f_2 ad) {
            // j_2.a gets the context and mediation extras of the inherited adConfiguration plus
            // the fixed tag "c_google"; its b() and a() go to f and g, and the bid response, which
            // must be non-null here, goes to c as bytes in the platform default charset.
            i_2 result = j_2.a(
                    adConfiguration.getContext(),
                    adConfiguration.getMediationExtras(),
                    "c_google") ;
            ad.f(result.b());
            ad.g(result.a());
            ad.c(adConfiguration.getBidResponse().getBytes());
        }




    }
