/*
 * Relays Vungle rewarded-ad callbacks to the app's own callbacks. Load results go to the load
 * task's AdLoadCallback. Show-time events (impression, play failure, reward, click, end) go to the
 * adapter's RewardListener, which is set only when show is called. All state is reached through
 * the single loadTask reference, whose adapter fields are shared with VungleRewardedAdapter and
 * VungleLoadTask. Every forward is skipped when its target callback or listener is null.
 */
package ads.vungle.reward;

import androidx.annotation.NonNull;

import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

import strings.StringDecoder;

import errors.AdErrorCode;

import logging.Logger;

public class VungleAdEventListener implements RewardedAdListener {

    /**
     * Supplies the load callback, the context and the adapter whose fields this listener reads and
     * updates.
     */
    public final VungleLoadTask loadTask;

    public VungleAdEventListener(VungleLoadTask loadTask) {
        this.loadTask = loadTask;
    }


    @Override
    public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
        Logger.error(StringDecoder.decode(""), StringDecoder.decode(""), adError.toString());
        if (loadTask.callback != null) {
            // Passes Vungle's own error code and message to the caller unchanged.
            loadTask.callback.onLoadFailed(loadTask.context, adError.getCode(), adError.getErrorMessage());
        }
    }

    @Override
    public void onAdLoaded(@NonNull BaseAd baseAd) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        // The loaded flag copies the SDK initializer's current state instead of being set to true,
        // so a load reported while the initializer says not ready counts as not loaded.
        loadTask.adapter.loaded = loadTask.adapter.readyChecker.isInitialized();
        if (loadTask.callback != null) {
            loadTask.callback.onLoaded(loadTask.adapter);
        }
    }

    @Override
    public void onAdStart(@NonNull BaseAd baseAd) {
    }

    @Override
    public void onAdImpression(@NonNull BaseAd baseAd) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        if (loadTask.adapter.listener != null) {
            loadTask.adapter.listener.onAdShow(loadTask.adapter);
        }
    }

    @Override
    public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
        if (loadTask.adapter.listener != null) {
            // If no error object arrives, the SHOW_PLAY_ERROR code and message are used instead.
            loadTask.adapter.listener.onAdError(
                    loadTask.adapter,
                    adError != null ? adError.getCode() : AdErrorCode.SHOW_PLAY_ERROR.code,
                    adError != null ? adError.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message);
        }
    }

    @Override
    public void onAdLeftApplication(@NonNull BaseAd baseAd) {
    }

    @Override
    public void onAdRewarded(@NonNull BaseAd baseAd) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        if (loadTask.adapter.listener != null) {
            loadTask.adapter.listener.onRewarded(loadTask.adapter);
        }
    }

    @Override
    public void onAdClicked(@NonNull BaseAd baseAd) {
        if (loadTask.adapter.listener != null) {
            loadTask.adapter.listener.onAdClick(loadTask.adapter);
        }
    }

    @Override
    public void onAdEnd(@NonNull BaseAd baseAd) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        if (loadTask.adapter.listener != null) {
            // The single Vungle end event is reported as two app events, end first and then close.
            loadTask.adapter.listener.onAdEnd(loadTask.adapter);
            loadTask.adapter.listener.onAdClose(loadTask.adapter);
        }
    }
}
