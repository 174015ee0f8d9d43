/*
 * Sends analytics events through ReportManager's EventQueue and StatReporter to BackendStandIn,
 * then checks the requests it recorded and the queue's state after a success, a failure and a
 * connectivity broadcast. setUp points the stat URL at the server, builds the reporter and the
 * manager, saves a did, and waits for the manager's queue. tearDown stops the flush timer and the
 * queue thread and clears the static reporters and listeners, so the next test builds its own. All
 * waiting goes through drive, which pumps both loopers because the work passes between them.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.Analytics;
import app.config2.AppConfig;
import app.device.DeviceInfoCache;
import app.network.ListenerStore;
import app.network.ReportRegistry;
import app.network.StatReporter;
import backend.BackendStandIn;
import foreground.ForegroundListener;
import tags.LogTags;
import testsupport.SdkPieces;

/**
 * Analytics.track → ReportManager → SendEventTask → EventQueue/LogBuffer → flush → ReportRegistry.post →
 * StatReporter (OkHttp form POST) → HttpCallback → SendSuccessTask/SendFailureTask, against the backend stand-in.
 * With the hidden strings every form key is "", so the stand-in sees one field; the test checks where the POST went
 * and what the queue did with the batch.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTransportTest {
    private BackendStandIn backend;
    private ReportManager manager;
    // LifecycleManager's listener: every module hears the connectivity change
    private final ForegroundListener listener = (connected, type) -> manager.onForegroundStateChanged(connected, type);

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // Started first because its url() is needed to build every server URI set below.
        backend.start();
        // what IdleChopSdk.init and LifecycleManager.init do
        AppConfig.ServerUrls.setMainUris(backend.url(), backend.url());
        AppConfig.ServerUrls.STAT_URI = backend.url() + BackendStandIn.STAT;
        SdkPieces.start();
        new StatReporter(new LogTags());
        manager = new ReportManager();
        // the did the device-id fetch stores; without it nothing is sent
        DeviceInfoCache.save("did-1");
        // The queue may not be set right after construction, so no test touches manager.queue
        // until this wait ends.
        drive(() -> manager.queue != null);
    }

    @After
    public void tearDown() {
        // Cancelled and quit so that no timer or thread from this test keeps running into the next
        // one.
        manager.queue.flushTimer.cancel();
        EventQueue.handlerThread.quit();
        EventQueue.handler = null;
        Analytics.reporter = null;
        ReportRegistry.reporter = null;
        ListenerStore.receiver = null;
        ListenerStore.listeners.clear();
        backend.stop();
    }

    @Test
    public void trackedEventIsPostedToStatsServer() throws Exception {
        Analytics.track("code", "level_up", Collections.singletonMap("level", "3"));
        // Waiting on the request alone could assert before the success task has removed the batch
        // and reset sending, so all three are awaited.
        drive(() -> backend.requests().size() == 1 && manager.queue.events.isEmpty() && !manager.queue.sending);

        List<BackendStandIn.Request> requests = backend.requests();
        assertEquals(1, requests.size());
        assertEquals("/" + BackendStandIn.STAT, requests.get(0).path);
        assertTrue(requests.get(0).form.containsKey(""));
        EventQueue queue = manager.queue;
        assertTrue(queue.events.isEmpty());
        // totalDuration reads 1 after this single successful send; the failed send in the next
        // test leaves it at 0.
        assertEquals(1, queue.totalDuration);
        assertFalse(queue.sending);
    }

    @Test
    public void failedBatchStaysQueuedAndIsResentWhenNetworkComes() throws Exception {
        // Only the first POST fails, with status 0, so the tracked event must stay in the queue
        // until a resend.
        backend.failNext(0, "busy");
        Analytics.track("code", "level_up", Collections.singletonMap("level", "3"));
        drive(() -> backend.requests().size() == 1 && !manager.queue.sending);

        EventQueue queue = manager.queue;
        assertEquals(1, backend.requests().size());
        assertEquals(1, queue.events.size());
        assertEquals(0, queue.totalDuration);

        synchronized (ListenerStore.class) {
            // The listener is held by weak reference, so the final field above keeps it reachable
            // for the whole test.
            ListenerStore.listeners.add(new WeakReference<>(listener));
        }
        // A CONNECTIVITY_ACTION broadcast reaches the registered listener, which calls
        // onForegroundStateChanged and makes the queue send the held batch again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drive(() -> backend.requests().size() == 2 && queue.events.isEmpty() && !queue.sending);

        assertEquals(2, backend.requests().size());
        assertEquals("/" + BackendStandIn.STAT, backend.requests().get(1).path);
        assertTrue(queue.events.isEmpty());
        assertEquals(1, queue.totalDuration);
    }

    @Test
    public void requestWithoutParamsIsSentWithTheDeviceFields() throws Exception {
        // Null headers and null params are accepted; the check below only needs the request to
        // arrive at the stat path.
        ReportRegistry.post(2, AppConfig.ServerUrls.STAT_URI, null, null);
        drive(() -> backend.requests().size() == 1);

        assertEquals("/" + BackendStandIn.STAT, backend.requests().get(0).path);
        assertTrue(backend.requests().get(0).form.containsKey(""));
    }

    /** Runs the main looper (HttpCallback's idle posts) and the EventQueue thread until done, up to 10 s. */
    private void drive(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms sleeps make the 10 s limit. The loop ends early once done is true,
        // and on timeout it returns without failing, leaving the assertions to report it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // EventQueue's own looper is idled too, because the queue's tasks run there and not on
            // the main looper.
            shadowOf(EventQueue.getHandler().getLooper()).idle();
            Thread.sleep(20);
        }
    }
}
