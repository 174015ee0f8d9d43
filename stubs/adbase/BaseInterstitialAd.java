// Plain stand-in for the InMobi adapter for Google Mobile Ads (its interstitial renderer base) written from the project's calls.
package adbase;

import com.google.ads.mediation.inmobi.l_2;
import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public abstract class BaseInterstitialAd {
    protected final MediationInterstitialAdConfiguration adConfiguration;

    /**
     * Only the configuration is kept here, whereas the adapter also keeps the callback,
     * initializer and factory.
     */
    public BaseInterstitialAd(MediationInterstitialAdConfiguration adConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback, k_2 inMobiInitializer, c_2 inMobiAdFactory) {
        this.adConfiguration = adConfiguration;
    }

    protected abstract void loadAd(l_2 ad);
}
