/*
 * Static helpers over ThreadPoolManager that run work at once, after a delay, or when the main
 * thread is idle, plus a background HandlerThread that is created on first use. cancel undoes both
 * main-handler posts and idle schedules. It removes the runnable from the main handler and looks
 * it up in ThreadPoolManager's idle cache to remove the matching idle task.
 */
package threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.MessageQueue;
import android.os.Process;

import strings.StringDecoder;
import app.threading.pool.IdleCallbackCleaner;
import app.threading.pool.ThreadPoolManager;
import app.threading.pool.TrackedTask;

import java.util.HashMap;

/**
 * Static helpers for posting and cancelling background and idle-time tasks.
 */
public class ThreadHelper {
    public static HandlerThread handlerThread;
    public static Handler handler;
    public static final int PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;
    public static final int WORK_PRIORITY = 5;
    public static TrackedTask dispatcher;

    /**
     * synchronized so that concurrent first calls create only one HandlerThread. The thread is
     * started before its Looper is read, and nothing here ever quits it.
     */
    public static synchronized Handler getHandler() {
        if(handler == null){
            handlerThread = new HandlerThread(StringDecoder.decode(""));
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    public static Handler getMainHandler() {
        return ThreadPoolManager.getMainHandler();
    }

    public static void execute(Runnable run) {
        post(run);
    }

    public static void post(Runnable run){
        ThreadPoolManager.execute(run, 0L);
    }
    public static void postDelayed(Runnable run, long delay){
        // Zero and negative delays are both sent as 0, so a delay of -50 runs the task at once.
        if (delay <= 0L) {
            ThreadPoolManager.execute(run, 0L);
        } else {
            ThreadPoolManager.execute(run, delay);
        }
    }

    public static void setDispatcher(TrackedTask trackTask){
        ThreadHelper.dispatcher = trackTask;
    }

    public static void postOnIdle(Runnable run) {
        // A null runnable is ignored rather than scheduled.
        if (run != null) {
            ThreadPoolManager.scheduleOnIdle(run, 0L);
        }
    }

    public static void postOnIdleDelayed(Runnable run, final long delayed) {
        ThreadPoolManager.scheduleOnIdle(run, delayed);
    }

    /**
     * Removes the task from the main handler and from the pending idle tasks.
     */
    public static void cancel(Runnable r) {
        if (r != null) {
            ThreadPoolManager.getMainHandler().removeCallbacks(r);
            HashMap<Runnable, IdleCallbackCleaner> idleCache = ThreadPoolManager.sMainThreadIdelRunnableCache;
            IdleCallbackCleaner idleTask;
            // The lock covers only the lookup and removal in the shared cache. The Handler and
            // MessageQueue removals happen after the lock is released.
            synchronized (idleCache) {
                if (idleCache.size() > 0) {
                    idleTask = idleCache.remove(r);
                } else {
                    idleTask = null;
                }
            }
            if (idleTask != null) {
                // An idle task is removed both as a pending handler callback and as an idle
                // handler. The queue is skipped when mainQueue is null.
                IdleCallbackCleaner.mainHandler.removeCallbacks(idleTask);
                MessageQueue queue = IdleCallbackCleaner.mainQueue;
                if (queue != null) {
                    queue.removeIdleHandler(idleTask);
                }
            }
        }
    }
}
