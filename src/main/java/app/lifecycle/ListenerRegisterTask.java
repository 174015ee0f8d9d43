/*
 * Posted by StartupTask with a 1000 ms delay. It registers the manager's foregroundListener in the
 * shared ListenerStore while holding the ListenerStore class lock, then calls afterOneSecond on
 * every module. The scan checks existing weak references by identity, so running it more than once
 * does not register the listener again.
 */
package app.lifecycle;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import app.network.ListenerStore;
import app.network.StatReporter;
import foreground.ForegroundListener;
import app.network.ReportRegistry;


public class ListenerRegisterTask implements Runnable {
    public final LifecycleManager manager;

    public ListenerRegisterTask(LifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LifecycleManager lifecycleManager = this.manager;
        ForegroundListener listener = lifecycleManager.foregroundListener;
        ((StatReporter) ReportRegistry.reporter).getClass();
        synchronized (ListenerStore.class) {
            // Adds the listener only if no stored reference already points to it.
            Iterator<WeakReference<ForegroundListener>> iterator = ListenerStore.listeners.iterator();
            // The loop exits in one of two ways: when it finds a reference already pointing at
            // this listener, in which case nothing is added, or when it reaches the end of the
            // list, in which case the listener may be added.
            while (true) {
                if (iterator.hasNext()) {
                    WeakReference<ForegroundListener> dst = iterator.next();
                    if (dst != null && dst.get() == listener) {
                        break;
                    }
                } else {
                    // The listener is stored as a weak reference, so the store alone does not keep
                    // it reachable.
                    if (listener != null && !ListenerStore.listeners.contains(listener)) {
                        ListenerStore.listeners.add(new WeakReference(listener));
                    }
                    break;
                }
            }
        }
        // Module callbacks run after the synchronized block, so a slow module does not hold the
        // ListenerStore lock.
        Iterator<AppModule> iterator2 = lifecycleManager.modules.iterator();
        while (iterator2.hasNext()) {
            iterator2.next().afterOneSecond();
        }
    }
}
