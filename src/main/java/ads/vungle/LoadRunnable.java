/*
 * Creates a Vungle InterstitialAd for posId and stores it on its owner. It then attaches an
 * InterstitialListener built from this task, tells the callback that loading has begun, and starts
 * the load. The listener reads owner, context and callback back from this task to route load
 * results and display events.
 */
package ads.vungle;

import android.content.Context;

import com.vungle.ads.AdConfig;
import com.vungle.ads.InterstitialAd;

import loader.AdLoadCallback;
import strings.StringDecoder;
import logging.Logger;

/**
 * 类名: LoadRunnable
 * 功能: 用于异步加载 Vungle 插页式广告的任务类。
 * 逻辑: 在 run 方法中初始化并加载 Vungle 广告，设置广告监听器，并通过回调反馈加载结果。
 */

public class LoadRunnable implements Runnable {
    public final VungleInterstitialAd owner;        // 外部类实例引用
    public final Context context;             // 上下文
    public final String posId;                  // 广告位 ID
    public final AdLoadCallback callback;      // 广告加载回调

    public LoadRunnable(VungleInterstitialAd owner, Context context, String posId, AdLoadCallback callback) {
        this.owner = owner;
        this.context = context;
        this.posId = posId;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.debug(owner.tag, StringDecoder.decode(""));
        // Each run replaces the owner's previous ad, so a later show() works on the newest
        // instance.
        owner.interstitialAd = new InterstitialAd(context, posId, new AdConfig());
        owner.interstitialAd.setAdListener(new InterstitialListener(this));

        if (callback != null) {
            callback.onLoadStart();
        }

        // The listener is attached and onLoadStart is called before load, so the listener is in
        // place before any load result.
        owner.interstitialAd.load("");
    }
}
