package ads.vungle;

import androidx.annotation.NonNull;

import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import strings.StringDecoder;
import logging.Logger;

/**
 * 类名: InterstitialListener
 * 功能: 实现 Vungle 插页式广告的回调监听接口。
 * 逻辑: 负责处理广告加载、展示、点击、结束、错误等事件，并将事件反馈给主广告类和回调接口，同时记录日志。
 */

public class InterstitialListener implements InterstitialAdListener {
    public final LoadRunnable runnable;
    public InterstitialListener(LoadRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Called when loading an ad.
     *
     * @param baseAd ad instance
     */
    @Override
    public void onAdLoaded(@NonNull BaseAd baseAd) {
        Logger.debug(runnable.owner.tag, StringDecoder.decode(""));
        runnable.owner.loaded = runnable.owner.initializer.isInitialized();
        runnable.callback.onLoaded(runnable.owner);
    }

    /**
     * Called when an ad failed to load.
     *
     * @param baseAd       ad instance
     * @param adLoadError error
     */
    @Override
    public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adLoadError) {
        Logger.error(runnable.owner.tag, StringDecoder.decode(""), adLoadError.toString());
        runnable.callback.onLoadFailed(runnable.context, adLoadError.getCode(), adLoadError.getErrorMessage());
    }

    /**
     * Called when an ad failed to play.
     *
     * @param baseAd ad instance
     * @param error  playing error
     */
    @Override
    public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError error) {
        if (runnable.owner.adListener != null) {
            runnable.owner.adListener.onAdError(runnable.owner, error.getCode(), error.getErrorMessage());
        }
    }

    /**
     * Called when an ad was presented to user.
     *
     * @param baseAd ad instance
     */
    @Override
    public void onAdImpression(@NonNull BaseAd baseAd) {
        Logger.debug(runnable.owner.tag, StringDecoder.decode(""));
        if (runnable.owner.adListener != null) {
            runnable.owner.adListener.onAdShow(runnable.owner);
        }
    }

    /**
     * Called when an ad was clicked.
     *
     * @param baseAd ad instance
     */
    @Override
    public void onAdClicked(@NonNull BaseAd baseAd) {
        Logger.debug(runnable.owner.tag, StringDecoder.decode(""));
        if (runnable.owner.adListener != null) {
            runnable.owner.adListener.onAdClick(runnable.owner);
        }
    }

    /**
     * Called when an ad's container left the application.
     *
     * @param baseAd ad instance
     */
    @Override
    public void onAdLeftApplication(@NonNull BaseAd baseAd) {
    }

    /**
     * Called when an ad starts playing.
     *
     * @param baseAd ad instance
     */
    @Override
    public void onAdStart(@NonNull BaseAd baseAd) {
        Logger.debug(runnable.owner.tag, StringDecoder.decode(""));
    }

    /**
     * Called when an ad finishes.
     *
     * @param baseAd ad instance
     */
    @Override
    public void onAdEnd(@NonNull BaseAd baseAd) {
        Logger.debug(runnable.owner.tag, StringDecoder.decode(""));
        if (runnable.owner.adListener != null) {
            runnable.owner.adListener.onAdEnd(runnable.owner);
            runnable.owner.adListener.onAdClose(runnable.owner);
        }
    }
}
