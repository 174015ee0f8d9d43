/*
 * Schedules Runnables onto a lazily built thread pool, optionally after a delay, or on the main
 * thread once its looper idles. execute wraps each Runnable in a PoolTask taken from a shared free
 * list. With a delay, it wraps that task again in a DelayedTask posted to the main handler or to a
 * background handler, and the DelayedTask later calls executeTask. executeTask records the task in
 * taskQueue and hands it to the executor, where ThreadPoolTask.run removes the record, runs the
 * Runnable and recycles itself. All state is static and shared across callers.
 */
package app.threading.pool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import config.BuildConfig;
import logging.Logger;
import strings.StringDecoder;

public class ThreadPoolManager {

    public static final String TAG = StringDecoder.decode("");

    /**
     * The pool has at most 10 threads, with 10/3 = 3 core threads by integer division.
     */
    public static final int MAX_THREADPOOL_SIZE = 10;

    public static final int THREAD_WORK_PRIORITY = 5;

    public static final int THREAD_PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;

    /**
     * Holds DelayedTask wrappers from posting until firing; each wrapper removes itself when it
     * runs.
     */
    public static final TaskQueue delayedQueue = new TaskQueue();

    public static final TaskQueue taskQueue = new TaskQueue();

    public static final int THREAD_PRIORITY_TYPE_USE_HIGH_PRIORITY_POOL = 2;

    public static volatile LooperHandler mainHandler;

    /**
     * Maps each Runnable given to scheduleOnIdle to its cleaner; a repeated Runnable replaces the
     * earlier entry, while both cleaners stay posted.
     */
    public static final HashMap<Runnable, IdleCallbackCleaner> sMainThreadIdelRunnableCache = new HashMap<>();

    public static LooperHandler getMainHandler(){
        if(mainHandler == null){
            StringDecoder.decode("");
            mainHandler = new LooperHandler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static volatile ThreadPoolExecutor executor = null;

    /**
     * The value 2 stops ThreadPoolTask from changing thread priority; the default of -1 lets it
     * change priority.
     */
    public static volatile int priorityType = -1;

    public static HandlerThread handlerThread = null;

    public static volatile Handler handler = null;

    public static Object handlerLock = new Object();

    /**
     * When true, delayed tasks are posted on the main looper; when false, on a background
     * HandlerThread built on first use.
     */
    public static volatile boolean useMainThread = true;

    public static Object executorLock = new Object();

    public static void execute(Runnable r, long delayMillis) {
        if(BuildConfig.sIsDebuggable){
            Logger.d(TAG, StringDecoder.decode(""), String.valueOf(r));
        }

        if(r == null){
            return;
        }

        // Negative delays are clamped to zero, so they run at once like a zero delay.
        if(delayMillis < 0){
            delayMillis = 0;
        }

        PoolTask task;

        // Reuse a recycled task from the pool when one is available.
        synchronized (PoolTask.poolLock) {
            if (PoolTask.pool != null) {
                task = PoolTask.pool;
                PoolTask.pool = task.next;
                task.next = null;
                PoolTask.poolSize -= 1;
            }else {
                task = null;
            }
        }

        if(task == null){
            task = new ThreadPoolTask();
        }

        // Here the task always gets background priority and no callback, so ThreadPoolTask.run
        // neither changes thread priority nor posts a callback for work submitted through execute.
        task.runnable = r;

        task.callback = null;
        task.priority = THREAD_PRIORITY_BACKGROUND;

        if(BuildConfig.sIsDebuggable){
            if(r instanceof PoolTask){
            }
        }

        if(delayMillis > 0){
            PoolTask delayedTask = new DelayedTask(task);
            // Copies r so the wrapper's toString shows the same Runnable; executeTask later
            // receives the inner task, not this wrapper.
            delayedTask.runnable = r;

            TaskQueue queue = delayedQueue;
            synchronized (queue){
                ArrayList<PoolTask> pt = queue.queue;
                synchronized (pt){
                    pt.add(delayedTask);
                }
            }

            if (useMainThread == false) {

                Handler _handler;

                if(handler != null){
                    _handler = handler;
                }else {
                    // Double-checked under handlerLock, so only one HandlerThread is started even
                    // when several threads arrive at once.
                    synchronized (handlerLock) {
                        if(handler != null){
                            _handler = handler;
                        }else {
                            if (handlerThread == null) {
                                handlerThread = new HandlerThread(StringDecoder.decode(""), THREAD_WORK_PRIORITY);
                                handlerThread.start();
                                handler = new Handler(handlerThread.getLooper());
                            }
                            _handler = handler;
                        }
                    }
                }

                _handler.postDelayed(delayedTask, delayMillis);
            }else {
                // Default path, since useMainThread starts true: the wrapper fires on the main
                // thread and there only submits the task to the pool.
                postToMainHandler(delayedTask, delayMillis);
            }
        }else {
            executeTask(task);
        }

    }


    public static void executeTask(PoolTask r){
        if(r == null) return;

        // A task without a Runnable is ignored, so it is neither queued nor recycled.
        if(r.runnable == null) return;

        if(executor == null){
            if(executor == null){
                synchronized (executorLock){
                    if(executor == null){
                        // Created once under executorLock; debug builds reject by throwing, other
                        // builds by logging.
                        PriorityThreadPoolExecutor.RejectPolicy rejectHandler = BuildConfig.sIsDebuggable ? PriorityThreadPoolExecutor.RejectPolicy.THROW : PriorityThreadPoolExecutor.RejectPolicy.LOG;

                        executor = new PriorityThreadPoolExecutor(MAX_THREADPOOL_SIZE/3, MAX_THREADPOOL_SIZE, 30, TimeUnit.SECONDS,
                                new PriorityThreadFactory(StringDecoder.decode(""), Process.THREAD_PRIORITY_BACKGROUND),
                                rejectHandler
                        );
                    }
                }

            }
        }

        try {
            // After shutdown the task is silently dropped and is not recycled.
            if (!executor.isShutdown()) {
                TaskQueue queue = taskQueue;
                synchronized(queue){
                    ArrayList<PoolTask> pt = queue.queue;
                    synchronized (pt){
                        // Recorded before execute so that the entry exists by the time the worker
                        // removes it.
                        pt.add(r);
                    }
                }

                executor.execute(r);
            }
        } catch (final Throwable t) {
            // Debug builds rethrow on the main thread to crash with the original stack; other
            // builds only log.
            if(BuildConfig.sIsDebuggable){
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(Log.getStackTraceString(t), t);
                    }
                });
            }
            Logger.e(TAG, t);
        }

    }

    // After the delay, runs r on the main thread once its looper is idle; ThreadHelper.cancel removes it.
    public static void scheduleOnIdle(Runnable r, long delay){
        IdleCallbackCleaner idleTask = new IdleCallbackCleaner(r);
        synchronized (sMainThreadIdelRunnableCache){
            sMainThreadIdelRunnableCache.put(r, idleTask);
        }
        IdleCallbackCleaner.mainHandler.postDelayed(idleTask, delay);
    }

    public static void postToMainHandler(Runnable r, long delay){
        if(r == null){
            return;
        }
        LooperHandler _handler = getMainHandler();

        // Unlike scheduleOnIdle, this runs r after the delay whether or not the looper is idle.
        _handler.postDelayed(r, delay);
    }

    public static abstract class PoolTask implements Runnable, Comparable, Prioritized {

        /**
         * Head of a singly linked free list threaded through next, guarded by poolLock and capped
         * at 50 entries.
         */
        public static PoolTask pool;

        public static final Object poolLock = new Object();

        public static int poolSize;

        public int sequence;

        /**
         * Sequence numbers start at 100 and grow by one on each construction and each recycle, so
         * a reused task gets a new hashCode.
         */
        public static volatile int nextSequence = 100;

        public Runnable runnable;

        public Runnable callback;

        public PoolTask next;

        public int priority;

        public PoolTask(){
            this.assignSequence();
        }

        // Clears this task and returns it to the shared pool for reuse.
        public void recycle(){
            this.runnable = null;
            this.callback = null;
            this.priority = THREAD_PRIORITY_BACKGROUND;

            this.assignSequence();

            synchronized (this.poolLock) {
                // Once 50 tasks are pooled, further recycled tasks are left for garbage
                // collection.
                if (this.poolSize < 50) {
                    this.next = pool;
                    pool = this;
                    this.poolSize += 1;
                }
            }
        }

        @Override
        public int hashCode() {
            return sequence;
        }

        public final void assignSequence(){
            synchronized (PoolTask.class){
                sequence = nextSequence;
                nextSequence ++;
            }
        }

        @Override
        public int compareTo(Object o) {
            // Larger priority numbers order first: this at 10 against o at 0 gives 0 - 10 = -10,
            // so this sorts before o.
            return ((Prioritized) o).getPriority() - this.priority;
        }

        @Override
        public String toString() {
            String ret = super.toString();

            if(this.runnable != null){
                return ret + StringDecoder.decode("") + this.runnable.toString();
            }else {
                return ret;
            }
        }

        @Override
        public int getPriority() {
            return priority;
        }

    }

}
