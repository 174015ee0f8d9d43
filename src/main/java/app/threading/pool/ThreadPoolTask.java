/*
 * Pool worker body: it may raise the thread priority, drops its own taskQueue record, runs the
 * wrapped Runnable and posts any callback to the main thread. Whether or not the Runnable throws,
 * it restores background priority and recycles itself into the shared free list.
 */
package app.threading.pool;

import android.os.Process;
import android.util.Log;

import config.BuildConfig;
import logging.Logger;
import strings.StringDecoder;

public class ThreadPoolTask extends ThreadPoolManager.PoolTask {


    @Override
    public void run() {

        try{
            if(ThreadPoolManager.priorityType != ThreadPoolManager.THREAD_PRIORITY_TYPE_USE_HIGH_PRIORITY_POOL && this.priority != ThreadPoolManager.THREAD_PRIORITY_BACKGROUND){
                Process.setThreadPriority(this.priority);
            }

            TaskQueue queue = ThreadPoolManager.taskQueue;
            synchronized(queue){
                if(queue.size() > 0){
                    // Removed before the Runnable runs, so taskQueue holds waiting tasks rather
                    // than running ones.
                    queue.removeTask(this);
                }
            }

            runnable.run();

            // The callback is posted only when the Runnable returns normally.
            if(callback != null){
                ThreadPoolManager.getMainHandler().post(callback);
            }

        }catch (final Throwable t){

            try{
                // The removal repeats here because the throw may have happened before the first
                // removal.
                TaskQueue queue = ThreadPoolManager.taskQueue;
                synchronized(queue){
                    if(queue.size() > 0){
                        queue.removeTask(this);
                    }
                }
            }catch (Throwable tt){
                if(BuildConfig.sIsDebuggable){
                    Log.e(StringDecoder.decode(""), tt.toString());
                }
                Logger.e(StringDecoder.decode(""), tt);
            }

            if(BuildConfig.sIsDebuggable){
                Log.e(StringDecoder.decode(""), t.toString());
            }
            Logger.e(StringDecoder.decode(""), t);

            if(BuildConfig.sIsDebuggable){
                ThreadPoolManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(Log.getStackTraceString(t), t);
                    }
                });
            }

        }finally {
            try{
                if(ThreadPoolManager.priorityType != ThreadPoolManager.THREAD_PRIORITY_TYPE_USE_HIGH_PRIORITY_POOL && this.priority != ThreadPoolManager.THREAD_PRIORITY_BACKGROUND){
                    Process.setThreadPriority(ThreadPoolManager.THREAD_PRIORITY_BACKGROUND);
                }
            }catch (Throwable t){
                t.printStackTrace();
            }

            // Recycling clears runnable and callback and may hand this object to the next execute
            // call, so nothing may touch it afterwards.
            recycle();
        }

    }

}
