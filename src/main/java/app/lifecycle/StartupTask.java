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
        Iterator<AppModule> iterator2 = lifecycleManager.modules.iterator();
        while (iterator2.hasNext()) {
            iterator2.next().onStartup(activity);
        }
        LifecycleManager lifecycleManager2 = this.manager;
        ThreadHelper.postOnIdleDelayed(new ListenerRegisterTask(lifecycleManager2), 1000L);
        LifecycleManager lifecycleManager3 = this.manager;
        ThreadHelper.postOnIdleDelayed(new ForegroundCheckTask(lifecycleManager3), 3000L);
        LifecycleManager lifecycleManager4 = this.manager;
        ThreadHelper.postOnIdleDelayed(new BackgroundCheckTask(lifecycleManager4), 5000L);
        LifecycleManager lifecycleManager5 = this.manager;
        ThreadHelper.postOnIdleDelayed(new LateInitTask(lifecycleManager5), 10000L);
    }
}
