/*
 * Runnable that calls afterFiveSeconds on every module in the LifecycleManager's list. StartupTask
 * posts it with a 5000 ms delay.
 */
package app.lifecycle;

import java.util.Iterator;



public class BackgroundCheckTask implements Runnable {
    public final LifecycleManager manager;

    public BackgroundCheckTask(LifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Iterator<AppModule> it = this.manager.modules.iterator();
        while (it.hasNext()) {
            it.next().afterFiveSeconds();
        }
    }
}
