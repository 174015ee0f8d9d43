/*
 * When run, reports a TIME_OUT error, with its code and message, to the AdRequestHolder it holds,
 * using the context captured at construction.
 */
package ads.loader;

import android.content.Context;

import errors.AdErrorCode;

/**
 * 类名: LoadTimeoutTask
 * 功能: 表示广告加载请求的超时任务，用于标识并处理超时行为。
 * 逻辑: 当广告加载请求超时，调用 AdRequestHolder 进行超时错误报告与处理。
 */

public class LoadTimeoutTask implements Runnable {
    public final AdRequestHolder loader;
    public final Context context;

    public LoadTimeoutTask(AdRequestHolder loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        loader.reportError(context, AdErrorCode.TIME_OUT.code, AdErrorCode.TIME_OUT.msg);
    }
}
