/*
 * Abstract base for ad loaders. Each instance takes a number from one static counter shared by all
 * subclasses, and holds the placement config and the SDK listener. Subclasses implement load and
 * report results through the AdLoadListener passed to the constructor, which is stored as
 * callback.
 */
package ads.loader;

import android.content.Context;
import android.os.Bundle;

import com.norrivex.chopsdk.bean.config.AdPlaceData;

import java.util.List;

import app.ad.AdBase;
import app.admob.wrap.SdkListener;

/**
 * 类名: AdLoader
 * 功能: 定义广告加载器的基础结构，负责广告加载动作和结果回调。
 * 逻辑: 提供加载广告的抽象方法，并通过 AdLoadListener 处理加载成功与失败的回调。
 */

public abstract class AdLoader {
    public int id;
    public static int instanceCount = 0;
    public AdPlaceData adPlaceData;
    public final SdkListener sdkListener;
    public AdLoadListener callback;

    public AdLoader(AdLoadListener listener, AdPlaceData adPlaceData, SdkListener sdkListener) {
        // Pre-increment, so the first loader built gets id 1, the next 2, and so on across every
        // subclass.
        this.id = ++instanceCount;
        this.adPlaceData = adPlaceData;
        this.sdkListener = sdkListener;
        callback = listener;
    }

    public int getId() {
        return id;
    }

    /**
     * 开始加载广告
     *
     * @param context        应用上下文
     * @param placementName  广告位名称
     * @param extraData      额外数据
     * @param beginTimeStamp 开始加载的时间戳
     */
    public abstract void load(Context context, String placementName, Bundle extraData, long beginTimeStamp);

    /**
     * 广告加载的回调接口，给使用者观察
     *
     * <p>当广告加载成功时，调用 onAdLoaded() 返回加载到的广告列表</p>
     * <p>当广告加载失败时，调用 onAdFailed() 返回错误码和错误信息</p>
     */
    public interface AdLoadListener {
        void onAdLoaded(Context context, AdLoader adLoader, List<AdBase> ads);

        void onAdFailed(Context context, AdLoader adLoader, int code, String errMsg);

        /**
         * Empty by default, so listeners that ignore start events need not override it.
         */
        default void onAdStarted(Context context, AdLoader adLoader) {
        }
    }
}
