/*
 * Connects app lifecycle callbacks to the event queue. Every action is posted to the queue's
 * handler, whose looper runs tasks in order, so the queue created by the constructor's task exists
 * before any later lifecycle task reads it. Pausing stops the flush timer only if no resume
 * arrives within 4.5 s.
 */
package app.report;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.analytics.Analytics;
import app.analytics.AnalyticsReporter;
import app.lifecycle.AppModule;
import strings.StringDecoder;
import threading.ThreadHelper;

public class ReportManager extends AppModule implements AnalyticsReporter {
    public static final String REPORT_KEY = StringDecoder.decode("");
    public static final String EXTRA_KEY = StringDecoder.decode("");
    public static final String KEY_FROM = StringDecoder.decode("");
    public  EventQueue queue;
    public  Analytics.SendHook sendCallback;
    public  ArrayList<WeakReference<Analytics.EventListener>> listeners = new ArrayList<>(3);
    /**
     * Kept equal to whether listeners is non-empty. It is volatile so other threads see the update
     * without taking the lock.
     */
    public  volatile boolean hasListeners = false;


    public ReportManager() {
        Analytics.register(this);
        Runnable task = () -> createQueue();
        postTask(task);
    }
    
    @Override
    public void onAppForegroundChanged(boolean isForeground, int type) {
        Runnable runnable = () -> flushOnForeground(isForeground);
        EventQueue.getHandler().post(runnable);
    }

    private void createQueue() {
        queue = new EventQueue();
    }
    private void flushOnForeground(boolean isForeground) {
        EventQueue queue = this.queue;
        if (isForeground && !queue.paused) {
            queue.flush();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                EventQueue queue = ReportManager.this.queue;
                if (queue.paused) {
                    // A resume within 4.5 s of a pause clears paused before the cancel task runs,
                    // so the timer keeps going and startTimer does nothing. After a cancel,
                    // startTimer creates a new timer.
                    queue.paused = false;
                    queue.startTimer();
                    queue.flush();
                }
            }
        };
        EventQueue.getHandler().post(task);
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                EventQueue queue = ReportManager.this.queue;
                queue.paused = true;
                ThreadHelper.postDelayed(new TimerCancelTask(queue), 4500L);
            }
        };
        EventQueue.getHandler().post(task);
    }

    public void removeListener(Analytics.EventListener listener) {
        synchronized(this.listeners) {
            if (!this.listeners.isEmpty()) {
                Iterator<WeakReference<Analytics.EventListener>> it = this.listeners.iterator();
                Reference reference;
                // Finds the first weak reference whose referent is the same object as listener. If
                // none matches, reference ends as null and nothing is removed. A null listener
                // matches a reference whose referent has been cleared.
                do {
                    if (!it.hasNext()) {
                        reference = null;
                        break;
                    }
                    reference = it.next();
                } while (reference.get() != listener);
                if (reference != null) {
                    this.listeners.remove(reference);
                }
                this.hasListeners = this.listeners.size() > 0;
            }
        }
    }

    
    public final void postTask(Runnable task) {
        EventQueue.getHandler().post(task);
    }
}
