/*
 * Subclasses implement both signal requests, with or without an explicit unit id, and each request
 * gets an a_2 listener and a ScarAdLoader.
 */
package ads.scar;

import android.content.Context;

import com.unity3d.scar.adapter.common.a_2;

import ads.format.AdType;

/**
 * Generates the signal of an ad format, keyed by its ad unit id.
 */
public abstract class SignalAdapter {
    /**
     * By default the unit id is the constant's name, so REWARDED gives "REWARDED".
     */
    public String getAdUnitId(AdType adType) {
        return adType.name();
    }

    public abstract void requestSignal(Context context, AdType adType, a_2 listener, ScarAdLoader loader);

    public abstract void requestSignalForAdUnit(Context context, String adUnitId, AdType adType, a_2 listener, ScarAdLoader loader);
}
