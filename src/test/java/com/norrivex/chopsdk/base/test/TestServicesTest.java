/*
 * Each test starts from the state setUp builds: the statics of the Adjust SDK class, the tracker
 * and the prefs cache are cleared, the SDK start pieces and SessionModule are brought up, and a
 * listener on the AdjustAttribution2 service writes every network|campaign|code it is told into
 * events. Tests then drive Adjust.reportAttribution, the main looper's clock or one of the test
 * services, and check events or the static values afterwards. tearDown puts back the BuildConfig
 * and DeviceInfoCache statics that the services change, so later tests start from defaults.
 */
package com.norrivex.chopsdk.base.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.norrivex.chopsdk.IdleChopSdk;
import com.norrivex.chopsdk.base.third.IdleChopThirdService;
import com.norrivex.chopsdk.bean.AdjustAttributionInner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.adjust.AdjustTracker;
import app.adjust.SessionModule;
import app.attribution.AdjustAttribution2;
import app.device.DeviceInfo;
import app.device.DeviceInfoCache;
import app.prefs.SharedPrefsCache;
import app.service.ServiceProvider;
import config.BuildConfig;
import logging.Logger;
import testsupport.SdkPieces;

/**
 * The game's attribution listener and the test services (updateChannel, changePub, changeCou, modifyLogLevel)
 * against the Adjust stand-in, after the start's pieces that they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TestServicesTest {
    // what the tracker's callbacks (ConfigSync's role) hear: network|campaign|code
    private final List<String> events = new ArrayList<>();
    /**
     * The service looked up after SessionModule.onInit; changePub's effect is read back through
     * its getTrackerToken.
     */
    private AdjustAttribution2 attribution;

    @Before
    public void setUp() {
        // the Adjust stand-in, the tracker and the prefs cache keep their last values in statics
        SharedPrefsCache.cache.clear();
        // Passing null overwrites whatever configuration and attribution a previous test left, so
        // one test's report cannot reach the next.
        Adjust.initSdk(null);
        Adjust.reportAttribution(null);
        AdjustTracker.Companion.setNetwork("");
        AdjustTracker.Companion.setCampaign("");
        // what IdleChopSdk.init and LifecycleManager.init do before the modules' onInit
        SdkPieces.start();
        // The 25-second attribution wait that the timeout test measures starts within this setUp,
        // so every test's looper clock counts from here.
        new SessionModule().onInit();
        attribution = ServiceProvider.getService(AdjustAttribution2.class);
        // Each callback becomes one string such as Organic|spring|0, so a whole sequence of calls
        // is compared with a single list assertion.
        attribution.setEventListener((network, campaign, code) -> events.add(network + "|" + campaign + "|" + code));
    }

    @After
    public void tearDown() {
        // The services under test write these statics, for example pub-7 or BR; resetting them
        // keeps those values out of the next test.
        BuildConfig.pub = null;
        BuildConfig.logLevel = 0;
        BuildConfig.sIsDebuggable = false;
        DeviceInfoCache.couOverride = null;
        DeviceInfoCache.countryCode = null;
    }

    /**
     * Builds a new attribution on every call with token abc123, network Organic and campaign
     * spring; later tests read the network back as the value the stats request sends.
     */
    private static AdjustAttribution organic() {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = "abc123";
        attribution.network = "Organic";
        attribution.campaign = "spring";
        return attribution;
    }

    @Test
    public void addAdjustListenerHearsTheAttributionAdjustReports() {
        // Each callback delivers a list of converted entries, so one report should give exactly
        // one list whose first entry copies the three fields of organic().
        List<List<? extends AdjustAttributionInner>> heard = new ArrayList<>();
        new IdleChopThirdService().addAdjustListener(heard::add);

        Adjust.reportAttribution(organic());

        assertEquals(1, heard.size());
        AdjustAttributionInner inner = heard.get(0).get(0);
        assertEquals("abc123", inner.trackerToken);
        assertEquals("Organic", inner.network);
        assertEquals("spring", inner.campaign);
        // The same report also reaches the tracker callbacks, with code 0.
        assertEquals(Collections.singletonList("Organic|spring|0"), events);
        // an attribution in time: no empty result at the timeout
        shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.SECONDS);
        assertEquals(1, events.size());
    }

    @Test
    public void withoutAttributionTheCallbacksGetEmptyValuesAfter25Seconds() {
        // At 24 seconds the timeout has not fired yet. The next second reaches 25 and gives
        // exactly one result with an empty network, an empty campaign and code 0.
        shadowOf(Looper.getMainLooper()).idleFor(24, TimeUnit.SECONDS);
        assertTrue(events.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(Collections.singletonList("||0"), events);
    }

    @Test
    public void updateChannelHandsTheChannelToTheCallbacks() {
        Adjust.reportAttribution(organic());

        // The channel replaces the network while the campaign from the earlier report stays. Its
        // code is -1, which sets it apart from the report's 0.
        new GearChannelDebugService().updateChannel("store-b");

        assertEquals(Arrays.asList("Organic|spring|0", "store-b|spring|-1"), events);
    }

    @Test
    public void changePubReplacesTheNetworkTheStatsRequestSends() {
        Adjust.reportAttribution(organic());
        // StatReporter sends BuildConfig.pub, else the tracker's token (its network)
        assertEquals("Organic", attribution.getTrackerToken());
        // The flag is forced to true only for this call and is restored in finally even if
        // changePub throws, so other tests see the value it had before.
        boolean started = IdleChopSdk.initialized;
        IdleChopSdk.initialized = true;
        try {
            new GearAppInfoService().changePub("pub-7");
        } finally {
            IdleChopSdk.initialized = started;
        }

        assertEquals("pub-7", BuildConfig.pub);
        // After changePub, the service answers with the pub instead of the attribution's network.
        assertEquals("pub-7", attribution.getTrackerToken());
    }

    @Test
    public void changeCouChangesTheCountryCodeTheSdkReports() {
        DeviceInfoCache.countryCode = "FR";
        assertEquals("FR", DeviceInfo.getCountryCode());

        new GearAppInfoService().changeCou("BR");
        assertEquals("BR", DeviceInfo.getCountryCode());

        // An empty code is ignored and the earlier override BR stays.
        new GearAppInfoService().changeCou("");
        assertEquals("BR", DeviceInfo.getCountryCode());
    }

    @Test
    public void modifyLogLevelDropsLowerLevels() {
        // Debuggable is switched on so the outcome depends on the WARN level: quiet, logged below
        // WARN, must be dropped while loud at WARN still passes.
        BuildConfig.sIsDebuggable = true;
        new GearAppInfoService().modifyLogLevel(Log.WARN);

        Logger.log("TestServices", "quiet");
        Logger.warn("TestServices", "loud");

        List<String> messages = new ArrayList<>();
        // ShadowLog captures android.util.Log output per tag; only the message texts are compared.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestServices")) {
            messages.add(item.msg);
        }
        assertTrue(messages.contains("loud"));
        assertFalse(messages.contains("quiet"));
    }
}
