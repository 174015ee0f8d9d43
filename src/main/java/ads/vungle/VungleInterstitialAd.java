/*
 * Wraps a Vungle interstitial behind the InterstitialAd2 and AdLoader contracts. load records the
 * unit id, source and extras, then builds a LoadRunnable. It runs the task at once if the
 * SdkInitializer is ready; otherwise it hands the task to awaitInit together with a fallback that
 * reports failure code 100. show plays only when the current InterstitialAd exists and canPlayAd()
 * is true, returning (true, null); otherwise it returns (false, SHOW_AD_NOT_OK). The listener
 * given to show is kept in adListener, where InterstitialListener reads it for error, impression,
 * click, end and close events.
 */
package ads.vungle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.vungle.ads.InterstitialAd;

import errors.AdErrorCode;
import loader.AdLoadCallback;
import loader.AdLoader;
import app.ad.InterstitialAd2;
import strings.StringDecoder;
import logging.Logger;
import sdkinit.SdkInitializer;
import kotlin.Pair;

/**
 * 类名: VungleInterstitialAd
 * 功能: 封装 Vungle 插页式广告的加载与展示逻辑。
 * 逻辑: 支持异步加载广告资源，并在广告准备好后展示全屏广告，同时处理初始化状态和错误反馈。
 */

public class VungleInterstitialAd extends InterstitialAd2 implements AdLoader {
    public String tag = StringDecoder.decode("");
    public SdkInitializer initializer;
    public InterstitialAd interstitialAd;
    public InterstitialAd2.InterstitialListener adListener;

    public VungleInterstitialAd(SdkInitializer init) {
        super(StringDecoder.decode(""), "", "", StringDecoder.decode(""));
        initializer = init;
        tag = StringDecoder.decode("");
    }

    @Override
    public void load(Context ctx, String unitId, String adSource, String key, AdLoadCallback cb, Bundle extra) {
        // unitId serves both as adType here and as the Vungle placement id passed to LoadRunnable.
        adType = unitId;
        placement = adSource;
        bundle = extra;
        final LoadRunnable loadRunnable = new LoadRunnable(this,ctx, unitId, cb);
        if (initializer.isInitialized()) {
            loadRunnable.run();
        } else {
            Logger.debug(tag, StringDecoder.decode(""));
            initializer.awaitInit(loadRunnable,new Runnable() {
                @Override
                public void run() {
                    Logger.error(tag, StringDecoder.decode(""));
                    if (cb != null) {
                        // With a null callback, the init failure is only logged.
                        cb.onLoadFailed(ctx, 100, StringDecoder.decode(""));
                    }
                }
            });
        }
    }

    /**
     * Show the Vungle interstitial ad if it is ready.
     *
     * @param activity the activity
     * @param listener the ad listener
     */
    @Override
    public Pair<Boolean, AdErrorCode> show(Activity activity, InterstitialAd2.InterstitialListener listener) {
        Logger.debug(tag, StringDecoder.decode(""));
        // Stored even when show then fails, replacing any earlier listener.
        adListener = listener;
        if (interstitialAd != null && interstitialAd.canPlayAd()) {
            if (adListener != null) {
                // onShowStart fires before play is called.
                adListener.onShowStart(this);
            }

            interstitialAd.play(activity);
            return new Pair<>(true, null);
        } else {
            Logger.debug(tag, StringDecoder.decode(""));
            return new Pair<>(false, AdErrorCode.SHOW_AD_NOT_OK);
        }
    }
}
