/*
 * Generates Google Mobile Ads query info, or signals, for an ad unit. requestSignal looks up the
 * unit id with getAdUnitId and delegates to requestSignalForAdUnit. That method builds an
 * AdRequest from the factory, wraps the listener and loader in a ScarLoadCallback inside a
 * QueryInfoCallback, and starts QueryInfo.generate. The result arrives asynchronously through that
 * callback.
 */
package ads.scar2;

import ads.format.AdType;

import android.content.Context;

import ads.request.AdRequestFactory;
import ads.scar.ScarAdLoader;
import ads.scar.ScarLoadCallback;
import ads.scar.SignalAdapter;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import com.unity3d.scar.adapter.common.a_2;

public class AdQueryProvider extends SignalAdapter {
    private AdRequestFactory adRequestFactory;

    public AdQueryProvider(AdRequestFactory adRequestFactory) {
        this.adRequestFactory = adRequestFactory;
    }

    @Override
    public void requestSignal(Context context, AdType adType, a_2 listener,
                  ScarAdLoader loader) {
        this.requestSignalForAdUnit(context, getAdUnitId(adType), adType, listener, loader);
    }

    @Override
    public void requestSignalForAdUnit(Context context, String adUnitId, AdType adType,
                  a_2 listener, ScarAdLoader loader) {
        final AdRequest request = this.adRequestFactory.createRequest();
        QueryInfoCallback callback = new QueryInfoCallback(adUnitId,
                new ScarLoadCallback<>(listener, loader));
        QueryInfo.generate(context, toAdFormat(adType), request, callback);
    }

    /**
     * REWARDED and BANNER map to their own formats. INTERSTITIAL and every other type share the
     * default label and map to AdFormat.INTERSTITIAL.
     */
    public AdFormat toAdFormat(AdType adType) {
        switch (adType) {
        case INTERSTITIAL:
        default:
            return AdFormat.INTERSTITIAL;
        case REWARDED:
            return AdFormat.REWARDED;
        case BANNER:
            return AdFormat.BANNER;
        }
    }
}
