/*
 * Serves a native mediation request through adbase.BaseNativeAd; the constructor forwards the
 * configuration, callback, k_2 and c_2 unchanged, and loadAd reads the configuration back as
 * adConfiguration.
 */
package app.ads.renderer;

import androidx.annotation.NonNull;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.ads.mediation.inmobi.o_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

public class InMobiNativeRenderer extends adbase.BaseNativeAd {

        public InMobiNativeRenderer(@NonNull MediationNativeAdConfiguration mediationNativeAdConfiguration,
                                        @NonNull MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback,
                                        @NonNull k_2 inMobiManager,
                                        @NonNull c_2 inMobiRegistry) {
            super(mediationNativeAdConfiguration, mediationAdLoadCallback, inMobiManager, inMobiRegistry);
        }

        @Override
        public void loadAd(o_2 unifiedNativeAd) {
            // j_2.a gets the context and mediation extras of the inherited adConfiguration plus
            // the fixed tag "c_google"; its b() and a() go to n and o, and the bid response, which
            // must be non-null here, goes to j as bytes in the platform default charset.
            i_2 result = j_2.a(
                    adConfiguration.getContext(),
                    adConfiguration.getMediationExtras(),
                    "c_google") ;
            unifiedNativeAd.n(result.b());
            unifiedNativeAd.o(result.a());
            unifiedNativeAd.j(adConfiguration.getBidResponse().getBytes());
        }

    }
