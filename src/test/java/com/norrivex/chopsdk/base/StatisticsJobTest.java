/*
 * Sends statistics events through SendPoint to a BackendStandIn server. The tests check both the
 * POST that the SDK's EventQueue sends and how each platform level is routed to the sinks. The
 * SDK's start is static and shared with other test classes, so setUp either starts it once against
 * this server or repoints the server URLs. setUp then finds the ReportManager and StatReporter
 * among the started modules and drains any queued batches before a test counts requests. The queue
 * counters and the sinks' recorded event lists persist across tests, so every test measures
 * before/after differences rather than absolute values; tearDownClass puts the saved statics back.
 */
package com.norrivex.chopsdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norrivex.chopBridge.SendPoint;
import com.norrivex.chopsdk.IdleChopSdk;
import com.tiktok.TikTokBusinessSdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.analytics.Analytics;
import app.analytics.AnalyticsReporter;
import app.config2.AppConfig;
import app.device.DeviceInfo;
import app.device.DeviceInfoCache;
import app.lifecycle.AppModule;
import app.lifecycle.LifecycleManager;
import app.log2.LogCache;
import app.network.ReportRegistry;
import app.network.StatReporter;
import app.report.EventQueue;
import app.report.ReportManager;
import app.report.ReportSender;
import backend.BackendStandIn;
import callbacks.LifecycleCallbacks;
import options.SdkConfig;
import registry.LifecycleRegistry;
import tiktok.event.AdCallback;
import tiktok.event.TrackModule;

/**
 * The game's statistics call: SendPoint → IdleChopSdk.getStatisticsService().send → own stats (Analytics.track …
 * StatReporter's form POST to the backend stand-in) and the Firebase, Adjust, Facebook and TikTok sinks.
 * With the hidden strings the stats path and every form key are "", so the POST goes to the stand-in's base URL and
 * carries one field "".
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobTest {
    // IdleChopSdk keeps its state in statics for the whole run; what this class changes is put back after it.
    private static boolean saved;
    /**
     * Set only when this class ran init; only then does tearDownClass clear initialized and
     * restore the lifecycle statics.
     */
    private static boolean startedHere;
    private static boolean wasEnabled;
    private static LifecycleCallbacks previousCallbacks;
    private static AnalyticsReporter previousReporter;
    private static ReportSender previousSender;
    private static String previousMainUri;
    private static String previousLogUri;
    private static String previousDid;

    private BackendStandIn backend;
    /**
     * The ReportManager module of the running start; its queue is what the tests inspect.
     */
    private ReportManager manager;

    @Before
    public void setUp() throws Exception {
        // saved makes the snapshot happen once, before this class's first test changes anything,
        // so tearDownClass restores the state from before the class.
        if (!saved) {
            saved = true;
            wasEnabled = LifecycleManager.enabled;
            previousCallbacks = LifecycleRegistry.callbacks;
            previousReporter = Analytics.reporter;
            previousSender = ReportRegistry.reporter;
            previousMainUri = AppConfig.ServerUrls.MAIN_URI;
            previousLogUri = AppConfig.ServerUrls.MAIN_LOG_URI;
            previousDid = DeviceInfoCache.did;
        }
        backend = new BackendStandIn();
        backend.start();
        if (!IdleChopSdk.initialized) {
            SdkConfig config = new SdkConfig();
            config.mainUri = backend.url();
            config.logUri = backend.url();
            IdleChopSdk.init(RuntimeEnvironment.getApplication(), config);
            startedHere = true;
        } else {
            // Already started, by an earlier test of this class or by another test class: init would return at once,
            // so the URLs are pointed at this test's stand-in through AppConfig.ServerUrls, as init does with the SdkConfig.
            AppConfig.ServerUrls.setMainUris(backend.url(), backend.url());
        }
        // Scans the running start's modules for the report manager and the statistics sender.
        for (AppModule module : ((LifecycleManager) LifecycleRegistry.callbacks).modules) {
            if (module instanceof ReportManager) {
                manager = (ReportManager) module;
            }
            // another test class may have put its own sender there, or cleared it; the SDK's is this one
            if (module instanceof StatReporter) {
                ReportRegistry.register((StatReporter) module);
            }
        }
        // Analytics is pointed at this manager; tearDownClass puts the previous reporter back.
        Analytics.register(manager);
        // The queue is created asynchronously, so this waits until it exists before it is used.
        drive(() -> manager.queue != null);
        // the did, stored as SdkLifecycle stores a device-id answer (the device-id request stops at its header named "")
        if (DeviceInfo.getDid().isEmpty()) {
            DeviceInfoCache.save("did-1");
        }
        // batches left in the SDK's queue (by a test class that started it earlier) go out first, to this stand-in
        EventQueue.getHandler().post(manager.queue::flush);
        drive(this::queueIdle);
        // and the flush that follows each success (800 ms later) has run
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(EventQueue.getHandler().getLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // Waits for the queue to empty before stopping the server, so no send from this test
        // reaches a stopped server.
        drive(this::queueIdle);
        backend.stop();
    }

    @AfterClass
    public static void tearDownClass() {
        if (startedHere) {
            // the next test class that calls init gets a fresh start, as in its own run
            IdleChopSdk.initialized = false;
            LifecycleManager.enabled = wasEnabled;
            LifecycleRegistry.callbacks = previousCallbacks;
        }
        Analytics.reporter = previousReporter;
        ReportRegistry.reporter = previousSender;
        AppConfig.ServerUrls.MAIN_URI = previousMainUri;
        AppConfig.ServerUrls.MAIN_LOG_URI = previousLogUri;
        AppConfig.ServerUrls.setMainUris("", "");
        DeviceInfoCache.did = previousDid;
    }

    @Test
    public void sendPointArgsReachesStatsServerAsPost() throws Exception {
        // the stats path is hidden, so the stats URL is the stand-in's base URL
        assertEquals(backend.url(), AppConfig.ServerUrls.STAT_URI);
        int before = backend.requests().size();
        // totalDuration grows once for each record answered with success, so it serves as the sent
        // counter.
        int sent = manager.queue.totalDuration;

        // The OURS level sends only to own stats; the args are key=value strings.
        SendPoint.SendPointArgs(StatisticsService.STATISTIC_PLATFORM_OURS, "level", "level_start", "level=3", "coins=120");
        drive(() -> manager.queue.totalDuration > sent && queueIdle());

        // one batch of one record went out and was answered with success
        assertEquals(sent + 1, manager.queue.totalDuration);
        List<BackendStandIn.Request> requests = backend.requests();
        assertTrue(requests.size() > before);
        // The last request is this event's batch because setUp drained the earlier ones.
        BackendStandIn.Request post = requests.get(requests.size() - 1);
        assertEquals("/", post.path);
        // a form body: every field name is hidden "", so the fields collapse to one, whose last value is "" too;
        // the event's values don't leave the device under hidden keys
        assertEquals(Collections.singletonMap("", ""), post.form);
    }

    @Test
    public void failedBatchIsKeptAndTheNextFlushSendsIt() throws Exception {
        int before = backend.requests().size();
        int sent = manager.queue.totalDuration;
        // Makes the next request fail.
        backend.failNext(0, "busy");

        SendPoint.SendPointArgs(StatisticsService.STATISTIC_PLATFORM_OURS, "level", "level_fail", "level=4", "coins=0");
        // Waits until the failed send is over: one more request, not sending, and the event still
        // queued.
        drive(() -> backend.requests().size() > before && !manager.queue.sending && manager.queue.events.size() == 1);

        EventQueue queue = manager.queue;
        assertEquals(before + 1, backend.requests().size());
        assertEquals(1, queue.events.size());
        // A failed send leaves totalDuration unchanged.
        assertEquals(sent, queue.totalDuration);
        LogCache kept = queue.events.get(0);
        assertEquals(1, kept.getCount());

        // The flush is posted directly rather than waiting for a timed one.
        EventQueue.getHandler().post(queue::flush);
        drive(() -> queue.totalDuration > sent && queueIdle());

        // Exactly one more request, again to the base path, and the kept record now counts as
        // sent.
        assertEquals(before + 2, backend.requests().size());
        assertEquals("/", backend.requests().get(before + 1).path);
        assertTrue(queue.events.isEmpty());
        assertEquals(sent + 1, queue.totalDuration);
    }

    @Test
    public void badJsonSendsTheEventWithNoParams() throws Exception {
        int sent = manager.queue.totalDuration;
        int firebase = FirebaseAnalytics.events.size();

        // "{level:" does not parse as JSON; the ALL level also sends the event to Firebase, where
        // the params can be seen.
        SendPoint.SendPoint(StatisticsService.STATISTIC_PLATFORM_ALL, "level", "level_end", "{level:");
        drive(() -> manager.queue.totalDuration > sent && queueIdle());

        assertEquals(sent + 1, manager.queue.totalDuration);
        assertEquals(firebase + 1, FirebaseAnalytics.events.size());
        Object[] event = FirebaseAnalytics.events.get(firebase);
        // The category is used as the Firebase event name.
        assertEquals("level", event[0]);
        // only the currency StatisticsService.send adds, under its hidden key ""
        Bundle params = (Bundle) event[1];
        assertEquals(Collections.singleton(""), params.keySet());
        assertEquals("", params.getString(""));
    }

    @Test
    public void levelRoutesToTheSinksItNames() throws Exception {
        // ShareModule initialises Facebook at start; before that FacebookLogEventService would queue for up to 5 s
        assertTrue(FacebookSdk.isInitialized());
        // the game's TikTok app ids, set before the start, whose TrackModule then initialises TikTok
        AppConfig.AdjustConfig2.TT_APPID = "tt-app";
        AppConfig.AdjustConfig2.TT_SUB_APPID = "tt-sub-app";
        // TrackModule.onInit runs after the app ids are set.
        new TrackModule().onInit();
        try {
            //                          own, Firebase, Adjust, Facebook, TikTok
            assertEquals(List.of(1, 1, 1, 1, 1), route(StatisticsService.STATISTIC_PLATFORM_ALL));
            assertEquals(List.of(1, 0, 0, 0, 0), route(StatisticsService.STATISTIC_PLATFORM_OURS));
            assertEquals(List.of(0, 1, 0, 0, 0), route(StatisticsService.STATISTIC_PLATFORM_FIREBASE));
            assertEquals(List.of(0, 0, 1, 0, 0), route(StatisticsService.STATISTIC_PLATFORM_ADJUST));
            assertEquals(List.of(0, 0, 0, 1, 0), route(StatisticsService.STATISTIC_PLATFORM_FACEBOOK));
            assertEquals(List.of(0, 0, 0, 0, 1), route(StatisticsService.STATISTIC_PLATFORM_TT));
        } finally {
            AppConfig.AdjustConfig2.TT_APPID = "";
            AppConfig.AdjustConfig2.TT_SUB_APPID = "";
            AdCallback.INSTANCE.setInitialized(false);
        }

        // what the sinks were handed for level 1: the category as event name, the args as params
        Object[] firebase = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 2);
        assertEquals("cat1", firebase[0]);
        assertEquals("v", ((Bundle) firebase[1]).getString("k"));
        // The Adjust event token carries the category; the last Adjust event comes from the ADJUST
        // route.
        assertEquals("cat4", Adjust.events.get(Adjust.events.size() - 1).getEventToken());
        Object[] facebook = AppEventsLogger.events.get(AppEventsLogger.events.size() - 1);
        assertEquals("cat5", facebook[0]);
        assertEquals("v", ((Bundle) facebook[1]).getString("k"));
    }

    /** Sends one event at this level; answers how many events own stats, Firebase, Adjust, Facebook and TikTok got. */
    private List<Integer> route(int level) throws InterruptedException {
        // Own stats are counted by the change in pendingCount, and each sink by the change in its
        // recorded list.
        int own = manager.queue.pendingCount;
        int firebase = FirebaseAnalytics.events.size();
        int adjust = Adjust.events.size();
        int facebook = AppEventsLogger.events.size();
        int tiktok = TikTokBusinessSdk.events.size();

        SendPoint.SendPointArgs(level, "cat" + level, "tag", "k=v");
        // the own-stats task runs on the EventQueue thread; wait for it and for its send
        shadowOf(EventQueue.getHandler().getLooper()).idle();
        drive(this::queueIdle);

        return List.of(manager.queue.pendingCount - own, FirebaseAnalytics.events.size() - firebase,
                Adjust.events.size() - adjust, AppEventsLogger.events.size() - facebook, TikTokBusinessSdk.events.size() - tiktok);
    }

    private boolean queueIdle() {
        EventQueue queue = manager.queue;
        // Idle means nothing is queued, no session is open and no send is in flight.
        return queue != null && queue.events.isEmpty() && queue.currentSession == null && !queue.sending;
    }

    /**
     * Runs the main looper (HttpCallback's idle posts) and the EventQueue thread until done, up to 10 s; the clock moves
     * on with it, so their delayed posts (the flush 800 ms after a success) run too.
     */
    private void drive(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms take about 10 s of wall time; the main clock moves on 20 ms per
        // round, so 40 rounds pass the 800 ms flush delay.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            shadowOf(EventQueue.getHandler().getLooper()).idle();
            Thread.sleep(20);
        }
    }
}
