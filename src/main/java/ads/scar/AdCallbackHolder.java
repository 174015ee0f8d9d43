package ads.scar;

/**
 * 类名: AdCallbackHolder
 * 功能: 广告回调对象的持有类，目前为空实现。
 */

public class AdCallbackHolder<T> {
}
