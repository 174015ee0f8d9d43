// Plain stand-in for the InMobi adapter for Google Mobile Ads (its native renderer base) written from the project's calls.
package adbase;

import com.google.ads.mediation.inmobi.o_2;
import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

public abstract class BaseNativeAd {
    protected final MediationNativeAdConfiguration adConfiguration;

    /**
     * Only the configuration is kept here, whereas the adapter also keeps the callback,
     * initializer and factory.
     */
    public BaseNativeAd(MediationNativeAdConfiguration adConfiguration, MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback, k_2 inMobiInitializer, c_2 inMobiAdFactory) {
        this.adConfiguration = adConfiguration;
    }

    protected abstract void loadAd(o_2 ad);
}
