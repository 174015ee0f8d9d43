// Plain stand-in for the InMobi adapter for Google Mobile Ads (its rewarded renderer base) written from the project's calls.
package adbase;

import com.google.ads.mediation.inmobi.l_2;
import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

public abstract class BaseRewardedAd {
    protected final MediationRewardedAdConfiguration adConfiguration;

    /**
     * Only the configuration is kept here, whereas the adapter also keeps the callback,
     * initializer and factory.
     */
    public BaseRewardedAd(MediationRewardedAdConfiguration adConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback, k_2 inMobiInitializer, c_2 inMobiAdFactory) {
        this.adConfiguration = adConfiguration;
    }

    protected abstract void loadAd(l_2 ad);
}
