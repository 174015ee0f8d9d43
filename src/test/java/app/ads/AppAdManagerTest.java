/*
 * Robolectric tests of AppAdManager after onInit. They check when a foreground call makes the
 * consent flow ask UMP for an update, which depends on the cached GDPR config and the device
 * country. They also check that its debug service stores and removes test devices. The GDPR
 * config, the country code and the ConsentManager singleton are static. setUp therefore saves the
 * first two and resets the third, and tearDown puts the saved values back. The list of activities
 * recorded by UMP is cleared at the start, so each test sees only its own requests.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.norrivex.chopsdk.IdleChopSdk;
import com.norrivex.chopsdk.base.test.GearAdDebugService;
import com.norrivex.chopsdk.bean.config.GdprConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import ad.config.GdprConfigHolder;
import app.consent.ConsentManager;
import app.device.DeviceInfoCache;
import app.provider.AdProvider;
import app.report.EventQueue;
import app.report.ReportManager;
import app.service.ServiceProvider;
import strings.StringDecoder;
import testsupport.SdkPieces;

/**
 * AppAdManager created and started as LifecycleManager would (its module list is a hidden string): the foreground's
 * GDPR consent request, and the debug service's test devices through the ad provider it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdManagerTest {
    private AppAdManager appAdManager;
    private Activity activity;
    private ConsentInformation ump;
    private GdprConfig savedGdpr;
    private String savedCountry;

    @Before
    public void setUp() throws Exception {
        // what IdleChopSdk.init and LifecycleManager.init set up before the ad module
        Application app = SdkPieces.start();
        SdkPieces.holdStatsQueue();
        // The instance is not kept; building it is enough, since a new ReportManager installs
        // itself as Analytics.reporter, as AnalyticsTest checks.
        new ReportManager();
        // a fresh consent flow, and the UMP stand-in's record of requests emptied
        Field instance = ConsentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ump = UserMessagingPlatform.getConsentInformation(app);
        // Emptied so that the list foreground() returns holds only the requests this test made.
        ump.updateRequests.clear();
        // Saved here because gdpr() overwrites both statics; tearDown restores them.
        savedGdpr = GdprConfigHolder.INSTANCE.getConfigCache();
        savedCountry = DeviceInfoCache.countryCode;

        appAdManager = new AppAdManager();
        appAdManager.onInit();
        // Runs work that onInit posted to the main looper before the activity exists.
        idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the static handler so that the next test does not inherit it.
        EventQueue.handler = null;
        GdprConfigHolder.INSTANCE.setConfigCache(savedGdpr);
        DeviceInfoCache.countryCode = savedCountry;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The GDPR config as the fetcher hands it to its holder, and the device's country as DeviceInfo found it. */
    private static void gdpr(boolean on, String listed, String country) {
        GdprConfigHolder holder = GdprConfigHolder.INSTANCE;
        // The holder's own section and func are passed back, so the string is taken as its own
        // fetch; gdpr(true, "DE", "DE") hands over {"gdpr_switch":true,"gdpr_cou_list":["DE"]}.
        holder.onFetched(holder.getSection(), holder.getFunc(),
                "{\"gdpr_switch\":" + on + ",\"gdpr_cou_list\":[\"" + listed + "\"]}");
        DeviceInfoCache.countryCode = country;
    }

    /** LifecycleManager's foreground call; answers the activities UMP was asked for consent with. */
    private List<Activity> foreground() {
        appAdManager.onForeground(activity);
        idle();
        // Consent must end complete in every case, so the only difference between tests is whether
        // UMP was asked.
        assertTrue(ConsentManager.Companion.getInstance().isConsentComplete());
        // This is UMP's live list, not a copy, so calls made later in the same test add to it.
        return ump.updateRequests;
    }

    @Test
    public void consentIsRequestedWithTheSwitchOnAndTheCountryListed() {
        gdpr(true, "DE", "DE");

        // Exactly one request, made with the activity passed to onForeground.
        assertEquals(List.of(activity), foreground());
    }

    @Test
    public void consentIsNotRequestedWithTheSwitchOffOrTheCountryNotListed() {
        gdpr(false, "DE", "DE");
        // Switch off: consent completes without asking UMP.
        assertEquals(List.of(), foreground());

        gdpr(true, "FR", "DE");
        // The device country DE is not in the list, which holds only FR. Because the list is never
        // cleared between calls, this empty result also shows the first call added nothing.
        assertEquals(List.of(), foreground());
    }

    @Test
    public void debugServiceSetsReadsAndRemovesATestDevice() {
        // onInit registered the manager's own provider with ServiceProvider.
        assertSame(appAdManager.getAdProvider(), ServiceProvider.getService(AdProvider.class));
        // the network's tag is a hidden string: the one the debugger reads
        String tag = StringDecoder.decode("");
        boolean started = IdleChopSdk.initialized;
        // Forced on for the debug service calls and set back to its earlier value in finally.
        IdleChopSdk.initialized = true;
        try {
            GearAdDebugService debug = IdleChopSdk.getDebugService();

            debug.setTestDevice(tag, "device-1");
            assertEquals("device-1", debug.getTestDevice(tag));

            debug.removeTestDevice(tag);
            // After removal the lookup answers an empty string, not null.
            assertEquals("", debug.getTestDevice(tag));
        } finally {
            // Removed again in finally, so a failed assertion does not leave the device stored for
            // later tests.
            IdleChopSdk.getDebugService().removeTestDevice(tag);
            IdleChopSdk.initialized = started;
        }
    }

    @Test
    public void aRequiredConsentShowsTheFormAndCompletesWhenItIsDismissed() {
        gdpr(true, "DE", "DE");
        // A REQUIRED status makes the flow show the consent form instead of completing straight
        // away.
        ump.status = ConsentInformation.ConsentStatus.REQUIRED;
        try {
            // foreground() sees the consent complete, and the form was shown: the user's answer obtained the consent
            assertEquals(List.of(activity), foreground());
            // Dismissing the form leaves UMP reporting OBTAINED.
            assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ump.getConsentStatus());
        } finally {
            // Reset even if an assertion fails, so later tests run with NOT_REQUIRED.
            ump.status = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        }
    }
}
