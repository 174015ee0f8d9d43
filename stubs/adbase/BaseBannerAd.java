// Plain stand-in for the InMobi adapter for Google Mobile Ads (its banner renderer base) written from the project's calls.
package adbase;

import com.google.ads.mediation.inmobi.f_2;
import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public abstract class BaseBannerAd {
    protected final MediationBannerAdConfiguration adConfiguration;

    /**
     * Only the configuration is kept here, whereas the adapter also keeps the callback,
     * initializer and factory.
     */
    public BaseBannerAd(MediationBannerAdConfiguration adConfiguration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback, k_2 inMobiInitializer, c_2 inMobiAdFactory) {
        this.adConfiguration = adConfiguration;
    }

    protected abstract void loadAd(f_2 ad);
}
