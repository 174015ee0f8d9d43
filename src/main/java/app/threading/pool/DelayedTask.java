/*
 * Wrapper that a handler runs once a delay has elapsed: it drops its own entry from the
 * delayed-task list, then submits the wrapped task to the pool.
 */
package app.threading.pool;

public class DelayedTask extends ThreadPoolManager.PoolTask {

    public final ThreadPoolManager.PoolTask task;

    public DelayedTask(ThreadPoolManager.PoolTask task){
        super();
        this.task = task;
    }

    @Override
    public void run() {
        TaskQueue queue = ThreadPoolManager.delayedQueue;
        synchronized(queue){
            if(queue.size() > 0){
                queue.removeTask(this);
            }
        }

        ThreadPoolManager.executeTask(task);
    }

}
