/*
 * Runs once after the first activity creation. It calls onStartup with that activity on every
 * module, then posts four follow-up tasks that each walk the same module list.
 */
package app.lifecycle;

import android.app.Activity;

import java.util.Iterator;

import threading.ThreadHelper;


public class StartupTask implements Runnable {
    public final LifecycleManager manager;
    public final Activity activity;

    public StartupTask(LifecycleManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        LifecycleManager lifecycleManager = this.manager;
        Activity activity = this.activity;
        Iterator<AppModule> iterator = lifecycleManager.modules.iterator();
        while (iterator.hasNext()) {
            iterator.next().onStartup(activity);
        }
        // All four delays count from this point and are scheduled independently, not one after the
        // previous. The modules get afterOneSecond, afterThreeSeconds, afterFiveSeconds and
        // afterTenSeconds at 1000, 3000, 5000 and 10000 ms.
        ThreadHelper.postOnIdleDelayed(new ListenerRegisterTask(this.manager), 1000L);
        ThreadHelper.postOnIdleDelayed(new ForegroundCheckTask(this.manager), 3000L);
        ThreadHelper.postOnIdleDelayed(new BackgroundCheckTask(this.manager), 5000L);
        ThreadHelper.postOnIdleDelayed(new LateInitTask(this.manager), 10000L);
    }
}
