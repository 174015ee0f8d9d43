/*
 * Checks ThreadHelper's idle posts on the Robolectric main looper. A delayed idle task runs once
 * after its delay and is then dropped from ThreadPoolManager's idle-runnable cache. A task
 * cancelled before the looper idles never runs and leaves no cache entry.
 */
package app.threading.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import threading.ThreadHelper;

@RunWith(RobolectricTestRunner.class)
public class IdleTaskTest {

    @Test
    public void postOnIdleRunsTaskOnceMainLooperIdles() {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = runs::incrementAndGet;

        ThreadHelper.postOnIdleDelayed(task, 100);
        // This idle does not advance the clock, so the 100 ms delay has not passed and the task
        // has not run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());

        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(1, runs.get());
        assertFalse(ThreadPoolManager.sMainThreadIdelRunnableCache.containsKey(task));

        // A further second of idling shows the task does not repeat.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, runs.get());
    }

    @Test
    public void cancelStopsPendingIdleTask() {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = runs::incrementAndGet;

        ThreadHelper.postOnIdle(task);
        ThreadHelper.cancel(task);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, runs.get());
        assertFalse(ThreadPoolManager.sMainThreadIdelRunnableCache.containsKey(task));
    }
}
