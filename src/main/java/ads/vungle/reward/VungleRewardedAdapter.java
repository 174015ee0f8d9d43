/*
 * Adapts Vungle rewarded ads to the app's RewardAd and AdLoader contract. load records the request
 * details on the base class and runs a VungleLoadTask. The task runs at once if the SDK
 * initializer reports ready; otherwise it goes to awaitInit together with a failure runnable. show
 * stores the RewardListener that VungleAdEventListener later reads, and plays the ad only when one
 * exists and Vungle says it can play. The returned Pair carries success, or false with an error
 * code.
 */
package ads.vungle.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.vungle.ads.RewardedAd;

import app.ad.RewardAd;

import strings.StringDecoder;

import errors.AdErrorCode;

import kotlin.Pair;

import loader.AdLoadCallback;
import loader.AdLoader;

import logging.Logger;

import sdkinit.SdkInitializer;

public class VungleRewardedAdapter extends RewardAd implements AdLoader {
    public static final String TAG = StringDecoder.decode("");
    public SdkInitializer readyChecker;
    public RewardedAd ad;
    /**
     * Set by show and read by VungleAdEventListener for show-time events; it stays null until show
     * is first called.
     */
    public RewardListener listener;

    public VungleRewardedAdapter(SdkInitializer readyChecker) {
        super(StringDecoder.decode(""), "", "", StringDecoder.decode(""));//base class
        this.readyChecker = readyChecker;
    }

    /*
     * @Description: 加载激励视频
     * @param: callback 广告加载结果回调
     */
    @Override
    public void load(Context context, String adType, String placement, String bid, AdLoadCallback callback, Bundle bundle) {
        super.adType = adType;
        super.placement = placement;
        super.bundle = bundle;
        super.bidId = bid;
        VungleLoadTask loadTask = new VungleLoadTask(this, context, adType, callback);
        // When the SDK is already initialized, the task runs synchronously on the calling thread.
        if (readyChecker.isInitialized()) {
            loadTask.run();
        } else {
            // SDK未就绪时先初始化, 成功后再加载
            Logger.debug(TAG, StringDecoder.decode(""));
            readyChecker.awaitInit(loadTask, new Runnable() {
                @Override
                public void run() {
                    Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
                    // An initialization failure is reported through the load callback with the
                    // fixed code 100.
                    if (callback != null) callback.onLoadFailed(context, 100, StringDecoder.decode(""));
                }
            });
        }
    }

    /*
     * @Description: 展现广告
     * @param: listener: 监听器
     */
    @Override
    public Pair<Boolean, AdErrorCode> show(Activity activity, RewardListener listener) {
        Logger.debug(TAG, StringDecoder.decode(""));
        this.listener = listener;
        // This fails both when no load has ever created an ad and when the ad exists but cannot
        // play.
        if (ad != null && ad.canPlayAd()) {
            ad.play(activity);
            // onShowStart fires right after play is requested, before Vungle's impression
            // callback.
            if (this.listener != null) this.listener.onShowStart(this);
            return new Pair<>(true, null);
        }
        Logger.debug(TAG, StringDecoder.decode(""));
        return new Pair<>(false, AdErrorCode.SHOW_AD_NOT_OK);
    }
}
