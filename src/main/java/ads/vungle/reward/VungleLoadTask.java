/*
 * Builds a fresh Vungle RewardedAd for one placement, stores it on the adapter, attaches a
 * VungleAdEventListener bound to this task, and starts loading. The adapter's load runs it either
 * directly or after SDK initialization.
 */
package ads.vungle.reward;

import android.content.Context;

import com.vungle.ads.AdConfig;
import com.vungle.ads.RewardedAd;

import strings.StringDecoder;

import loader.AdLoadCallback;

import logging.Logger;

public class VungleLoadTask implements Runnable {
    public final Context context;
    public final VungleRewardedAdapter adapter;
    public final String placementId;
    public final AdLoadCallback callback;

    public VungleLoadTask(VungleRewardedAdapter adapter, Context context, String placementId, AdLoadCallback callback) {
        this.adapter = adapter;
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    @Override
    public void run() {

        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

        // Each run replaces any previous ad on the adapter, so later show calls use the newest
        // one.
        adapter.ad = new RewardedAd(context, this.placementId, new AdConfig());
        adapter.ad.setAdListener(new VungleAdEventListener(this));

        // onLoadStart is signalled before load is called, so it comes before any load result.
        if (this.callback != null) this.callback.onLoadStart();
        adapter.ad.load("");
    }

}
