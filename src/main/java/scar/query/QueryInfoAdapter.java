/*
 * Generates Google Mobile Ads query-info signals for the SCAR flow. requestSignal looks up the ad
 * unit for an AdType and passes it to requestSignalForAdUnit. That method builds an AdRequest from
 * the factory and wraps the listener and loader in a ScarLoadCallback. It then starts
 * QueryInfo.generate with a QueryInfoCallbackAdapter that attaches the ad unit id to the result.
 */
package scar.query;

import android.content.Context;

import ads.scar.ScarAdLoader;
import ads.scar.ScarLoadCallback;
import ads.scar.SignalAdapter;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import ads.format.AdType;

import ads.request.AdRequestFactory;

public class QueryInfoAdapter extends SignalAdapter {
    private AdRequestFactory requestFactory;

    public QueryInfoAdapter(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void requestSignal(Context context, AdType adType, com.unity3d.scar.adapter.common.a_2 listener, ScarAdLoader loader) {
        String adUnitId = getAdUnitId(adType);
        requestSignalForAdUnit(context, adUnitId, adType, listener, loader);
    }

    @Override
    public void requestSignalForAdUnit(Context context, String adUnitId, AdType adType, com.unity3d.scar.adapter.common.a_2 listener, ScarAdLoader loader) {
        AdRequest adRequest = requestFactory.createRequest();
        // The ScarLoadCallback serves as the QueryInfoListener that receives the generation
        // result.
        ScarLoadCallback<?> loadCallback = new ScarLoadCallback<>(listener, loader);
        QueryInfoCallbackAdapter callback = new QueryInfoCallbackAdapter(adUnitId, loadCallback);
        QueryInfo.generate(context, toAdFormat(adType), adRequest, callback);
    }

    public AdFormat toAdFormat(AdType adType) {
        switch (adType) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            // Any AdType other than banner, interstitial or rewarded falls back to the
            // interstitial format.
            default:
                return AdFormat.INTERSTITIAL;
        }
    }
}
