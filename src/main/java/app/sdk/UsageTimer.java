/*
 * Accumulates elapsed time in 20-second ticks. Each tick measures the time since startTime, adds
 * it to totalUsage, persists the total under KEY_TOTAL_USAGE, tracks the interval and re-posts
 * itself on ThreadHelper's handler. All state is static and set up at class load. Ticking starts
 * only after scheduleFlush is called once.
 */
package app.sdk;

import android.os.SystemClock;
import app.analytics.Analytics;
import logging.Logger;
import config.ConfigRegistry;
import strings.StringDecoder;
import threading.ThreadHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用时长定时器，每20秒累计一次并上报埋点。
 */
public final class UsageTimer {
    public static final UsageTimer INSTANCE = new UsageTimer();

    public static final String TAG = StringDecoder.decode("");

    /**
     * Set at class load, so the first interval counts from then.
     */
    public static long startTime = SystemClock.elapsedRealtime();

    public static final String KEY_TOTAL_USAGE = StringDecoder.decode("");

    /**
     * Loaded from the store at class load, so the total carries across process restarts.
     */
    public static long totalUsage = ConfigRegistry.getStore().getLong(KEY_TOTAL_USAGE, 0);

    /** 定时器任务 */
    public static Runnable tickRunnable = UsageTimer::onTimerTick;

    /** 定时器每一个周期要做的事情：上报使用时长，并重新启动任务 */
    public static final void onTimerTick() {
        UsageTimer inst = INSTANCE;
        inst.reportUsage();
        inst.scheduleFlush();
    }

    /** 取消已有的定时任务，并在20秒后重新执行 */
    public final void scheduleFlush() {

        Logger.log(TAG, StringDecoder.decode(""));
        // 先取消之前的任务
        ThreadHelper.getHandler().removeCallbacks(tickRunnable);

        // 延迟20秒后做新的定时任务
        ThreadHelper.getHandler().postDelayed(tickRunnable, 20000);
    }

    /** 根据开始时间上报使用时长 */
    public final void reportUsage() {
        long stop = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic and includes deep sleep: for example, a start of 5000 and a
        // stop of 25000 give an interval of 20000, which is added to the total.
        long currentInterval = stop - startTime;

        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), String.valueOf(currentInterval));

        totalUsage += currentInterval;
        ConfigRegistry.getStore().putLong(KEY_TOTAL_USAGE, totalUsage);
        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), params);
        Logger.log(TAG, StringDecoder.decode("") + currentInterval + StringDecoder.decode("") + totalUsage);
        // Reset after persisting and tracking, so the next interval starts after this report.
        startTime = SystemClock.elapsedRealtime();

    }
}
