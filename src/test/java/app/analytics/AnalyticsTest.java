/*
 * Tests Analytics.track as it passes events to ReportManager. Listeners get a copy of the caller's
 * params with the event name added, and a SendEventTask is posted to EventQueue's handler. setUp
 * swaps that handler for one that records each message's callback instead of running it, so the
 * posted task can be inspected. A null reporter makes track do nothing.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.report.EventQueue;
import app.report.ReportManager;
import app.report.SendEventTask;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final List<Map<String, String>> heard = new ArrayList<>();
    /**
     * Keeps only the extras map, so a test can check exactly what listeners were given.
     */
    private final Analytics.EventListener listener = (type, name, extras) -> heard.add(extras);
    private final Map<String, String> params = Collections.singletonMap("level", "3");
    private final List<Runnable> posted = new ArrayList<>();
    private ReportManager manager;

    @Before
    public void setUp() {
        // the reporter's task queue, recording what is posted to it instead of running it
        EventQueue.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Handler.post ends in sendMessageAtTime, so this records every posted Runnable
                // without running it; answering true reports the message as accepted.
                return posted.add(msg.getCallback());
            }
        };
        manager = new ReportManager();
        // The listener field keeps the strong reference behind this WeakReference. hasListeners is
        // set by hand because adding to the list directly does not set it.
        manager.listeners.add(new WeakReference<>(listener));
        manager.hasListeners = true;
    }

    @After
    public void tearDown() {
        // Analytics.reporter is static, so it is cleared for the next test.
        Analytics.reporter = null;
        EventQueue.handler = null;
    }

    @Test
    public void trackHandsCopyWithNameToListenersAndQueue() {
        assertSame(manager, Analytics.reporter);

        Analytics.track("code", "name", params);

        // The caller's map is unchanged: the event name goes only into the copy.
        assertEquals(Collections.singletonMap("level", "3"), params);
        assertEquals(1, heard.size());
        Map<String, String> copy = heard.get(0);
        assertEquals("3", copy.get("level"));
        // The event name is stored in the copy under the decoded key.
        assertEquals("name", copy.get(StringDecoder.decode("")));
        SendEventTask task = postedTask();
        assertSame(manager, task.reporter);
        assertEquals("code", task.eventName);
        assertEquals("name", task.eventKey);
        // Listeners and the queued task share one map object.
        assertSame(copy, task.params);
    }

    @Test
    public void trackWithoutReporterDoesNothing() {
        Analytics.reporter = null;

        Analytics.track("code", "name", params);

        assertTrue(heard.isEmpty());
        // No SendEventTask among the recorded callbacks means nothing was queued.
        assertNull(postedTask());
    }

    private SendEventTask postedTask() {
        // Returns the first SendEventTask posted and skips any other Runnable; null if there is
        // none.
        for (Runnable r : posted) {
            if (r instanceof SendEventTask) {
                return (SendEventTask) r;
            }
        }
        return null;
    }
}
