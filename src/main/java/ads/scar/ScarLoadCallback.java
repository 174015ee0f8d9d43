/*
 * Bridges a QueryInfoListener to a ScarAdLoader and an a_2 listener. On success the ad unit id and
 * query go to loader.onSuccess; on failure the message goes to loader.onError.
 */
package ads.scar;

import com.unity3d.scar.adapter.common.a_2;

/**
 * 类名: ScarLoadCallback
 * 功能: 加载回调，封装成功与失败的回调逻辑。
 * 逻辑: 在成功或失败时，调用外部的加载器与监听器进行响应处理。
 */

public class ScarLoadCallback<T> implements QueryInfoListener<T> {

        private a_2 adListener;
        
        private ScarAdLoader loader;


        public ScarLoadCallback(a_2 listener, ScarAdLoader loader) {
                this(listener, null, loader);
        }


        public ScarLoadCallback(a_2 listener, AdCallbackHolder<T> adCallbackHolder, ScarAdLoader loader) {

                adListener = listener;
                this.loader = loader;
        }



        @Override
        public void onSuccess(String adUnitId, String query, T queryInfo) {
                loader.onSuccess(adUnitId, query);
                // b() runs after the loader has been updated, on both the success and the failure
                // path.
                adListener.b();
        }

        @Override
        public void onFailure(String message) {
                loader.onError(message);
                adListener.b();
        }
}
