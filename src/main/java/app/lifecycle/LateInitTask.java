/*
 * Runnable that calls afterTenSeconds on every module in the LifecycleManager's list. StartupTask
 * posts it with a 10000 ms delay.
 */
package app.lifecycle;

import java.util.Iterator;



public class LateInitTask implements Runnable {
    public final LifecycleManager manager;

    public LateInitTask(LifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Iterator<AppModule> it = this.manager.modules.iterator();
        while (it.hasNext()) {
            it.next().afterTenSeconds();
        }
    }
}
