/*
 * Contract for an ad handler that loads one ad by id and type, loads a list of types, and passes a
 * consent flag. Those three take a ShowErrorListener. The banner and id-based loads instead take
 * an a_2 listener plus a ScarAdLoader.
 */
package ads.scar;

import android.content.Context;

import java.util.List;

import ads.format.AdType;
import com.unity3d.scar.adapter.common.a_2;

/*
 * 类名: AdHandler
 * 功能: 定义广告处理器的通用接口，用于统一管理广告加载及回调处理等广告相关操作。
 */
public interface AdHandler {
    void loadAd(Context context, String adId, AdType adType, ShowErrorListener listener);

    void loadAds(Context context, List<AdType> adTypes, ShowErrorListener listener);

    void setConsent(Context context, boolean isGranted, ShowErrorListener listener);

    void loadBanner(Context context, AdType adType, a_2 listener, ScarAdLoader loader);

    void loadAdWithId(Context context, String adId, AdType adType, a_2 listener, ScarAdLoader loader);
}
