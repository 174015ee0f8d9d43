/*
 * Robolectric tests that run an AdLoaderQueue through a SequentialAdLoader waterfall and check
 * what its AdEventListener hears and what the queue keeps. Each test builds a slot from platform
 * tags and starts a load the way AdManager does. It then idles the main looper so that posted
 * callbacks run before the assertions. setUp registers AdMob on the shared SdkListener with a
 * TaskRunner that runs posted work at once. Each test adds "max" itself, with a Gate that sets
 * whether MAX is ready, queues the load, or gives up. Queue state is read through current, queue,
 * hasLoadedAd, getNextAd and removeHead.
 */
package ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.norrivex.chopsdk.bean.config.AdPlaceData;
import com.norrivex.chopsdk.bean.config.AdRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import app.ad.AdBase;
import app.admob.TaskRunner;
import app.admob.wrap.AdManager;
import app.admob.wrap.SdkListener;
import app.ads.interstitial.AdmobInterstitialAdapter;
import app.applovin.TaskDispatcher;
import app.event.AdEventListener;
import applovin.interstitial.InterstitialAdapter;
import config.BuildConfig;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderQueueTest {

    /** The AppLovin module's gate: ready, or queueing loads while MAX initialises, or giving up. */
    static class Gate implements TaskDispatcher {
        final boolean ready;
        final boolean giveUp;
        /**
         * Holds the last task handed over while giveUp is false; a later call overwrites it.
         */
        Runnable queued;

        Gate(boolean ready, boolean giveUp) {
            this.ready = ready;
            this.giveUp = giveUp;
        }

        @Override public boolean isReady() { return ready; }

        /**
         * The branch rests on giveUp alone, not on ready: Gate(false, true) runs onFail at once,
         * which is how the first test fails the MAX request.
         */
        @Override public void runOrQueue(Runnable task, Runnable onFail) {
            if (giveUp) onFail.run(); else queued = task;
        }

        /**
         * Answers the same flag as isReady, so a ready gate also reports its SDK available.
         */
        @Override public boolean isSdkAvailable() { return ready; }
    }

    /**
     * Each callback is noted as a short string so that one assertEquals checks the whole sequence;
     * failures keep only their code.
     */
    static class Events implements AdEventListener {
        final List<String> heard = new ArrayList<>();

        @Override public void onAdLoaded() { heard.add("loaded"); }

        @Override public void onAdFailed(int errorCode, String errorMsg) { heard.add("failed " + errorCode); }

        @Override public void onShowFailed(int errorCode, String errorMsg) { heard.add("show failed " + errorCode); }
    }

    /**
     * JUnit makes a new instance per test, so the adapter map and the heard list start empty every
     * time.
     */
    private final SdkListener sdk = new SdkListener();
    private final Events events = new Events();
    private Activity activity;

    @Before
    public void setUp() {
        BuildConfig.sApplicationContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs every command on the spot and always reports itself initialised, so AdMob loads
        // never wait; the second Runnable is never run.
        TaskRunner admobReady = new TaskRunner() {
            @Override public void post(Runnable command, Runnable callback) { command.run(); }
            @Override public boolean isInitialized() { return true; }
        };
        // The factory ignores the format and builds a fresh adapter on every call.
        sdk.adapters.put("admob", format -> new AdmobInterstitialAdapter(admobReady));
    }

    /**
     * Requests keep the argument order, each with unit id "unit-" plus the platform: slot("max",
     * "admob") gives unit-max, then unit-admob.
     */
    private AdLoaderQueue slot(String... platforms) {
        AdPlaceData place = new AdPlaceData().setId("slot").setFormat("interstitial");
        for (String p : platforms) {
            place.adRequests.add(new AdRequest().setPlatform(p).setAdUnitId("unit-" + p));
        }
        return new AdLoaderQueue(place, sdk);
    }

    // As AdManager.loadEntry starts a waterfall on an empty slot.
    private void load(AdLoaderQueue entry, Context context) {
        // current is set first because the tests take its return to null as the sign that the
        // waterfall finished.
        entry.current = new SequentialAdLoader(entry, entry.adPlaceData, entry.sdkListener);
        entry.extras = new Bundle();
        entry.startTime = System.currentTimeMillis();
        entry.listener = events;
        // The extras and start time passed on are the same objects stored on the entry.
        entry.current.load(context, UUID.randomUUID().toString(), entry.extras, entry.startTime);
    }

    private static void idle() {
        // Runs only tasks that are due now; it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void waterfallSkipsFailedNetworkAndCachesTheFill() {
        // The gate gives up at once, so the MAX request fails and the waterfall goes on to AdMob.
        sdk.adapters.put("max", format -> new InterstitialAdapter(new Gate(false, true)));
        AdLoaderQueue entry = slot("max", "admob");

        load(entry, activity);
        idle();

        // Only one entry: the MAX failure inside the waterfall never reaches the listener.
        assertEquals(List.of("loaded"), events.heard);
        assertNull(entry.current);
        assertTrue(entry.hasLoadedAd());
        assertTrue(entry.getNextAd() instanceof AdmobInterstitialAdapter);
        // Removing the only cached ad leaves hasLoadedAd false.
        entry.removeHead();
        assertFalse(entry.hasLoadedAd());
    }

    @Test
    public void adapterErrorCodeReachesTheListener() {
        sdk.adapters.put("max", format -> new InterstitialAdapter(new Gate(true, false)));
        AdLoaderQueue entry = slot("max");

        // a MAX interstitial needs an Activity: the adapter fails with code 6
        load(entry, RuntimeEnvironment.getApplication());
        idle();

        // With one request, the adapter's own error code is passed on unchanged as the waterfall's
        // failure.
        assertEquals(List.of("failed 6"), events.heard);
        assertNull(entry.current);
        assertFalse(entry.hasLoadedAd());
    }

    @Test
    public void loadEntryDropsAnAdOverTwoHoursOldAndLoadsAnew() {
        AdLoaderQueue entry = slot("admob");
        load(entry, activity);
        idle();
        AdBase old = entry.getNextAd();
        // Two hours plus 1 ms puts the cached ad just past the age the test name gives, so it
        // counts as too old.
        ShadowSystemClock.advanceBy(Duration.ofHours(2).plusMillis(1));

        // loadEntry drops the stale head and loads again: the listener hears a second "loaded" and
        // the queue ends with a single, different ad.
        AdManager.Companion.loadEntry(activity, null, events, entry);
        idle();

        assertEquals(List.of("loaded", "loaded"), events.heard);
        assertEquals(1, entry.queue.size());
        assertNotSame(old, entry.getNextAd());
    }

    @Test
    public void headThatTurnedInvalidIsDropped() {
        sdk.adapters.put("max", format -> new InterstitialAdapter(new Gate(true, false)));
        AdLoaderQueue entry = slot("max");
        load(entry, activity);
        idle();
        // The cast holds because "max" is the slot's only platform.
        InterstitialAdapter ad = (InterstitialAdapter) entry.getNextAd();

        ad.interstitialAd.showAd();   // the MAX ad is used up: no longer ready

        // hasLoadedAd itself drops a head that is no longer ready, so the queue is empty without a
        // call to removeHead.
        assertFalse(entry.hasLoadedAd());
        assertTrue(entry.queue.isEmpty());
    }
}
