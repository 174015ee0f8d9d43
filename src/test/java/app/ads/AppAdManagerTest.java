package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.norrivex.chopsdk.IdleChopSdk;
import com.norrivex.chopsdk.base.test.GearAdDebugService;
import com.norrivex.chopsdk.bean.config.GdprConfig;
import com.norrivex.chopsdk.json_gson.MyJsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import ad.config.GdprConfigHolder;
import app.consent.ConsentManager;
import app.device.DeviceInfoCache;
import app.prefs.PreferenceStore;
import app.provider.AdProvider;
import app.report.EventQueue;
import app.report.ReportManager;
import app.service.ServiceProvider;
import app.service.impl.ServiceRegistry;
import config.BuildConfig;
import db.AdManager;
import json.JsonUtil;
import remoteconfig.ConfigModule;
import strings.StringDecoder;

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
        Application app = RuntimeEnvironment.getApplication();
        // what IdleChopSdk.init and LifecycleManager.init set up before the ad module
        BuildConfig.sApplicationContext = app;
        JsonUtil.parser = new MyJsonParser();
        ServiceProvider.setInitializer(new AdManager.AdInitializer(new AdManager(new ServiceRegistry(app))));
        new ConfigModule();
        new PreferenceStore();
        // the stats queue keeps the events instead of sending them (the transport has its own test)
        EventQueue.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                return true;
            }
        };
        new ReportManager();
        // a fresh consent flow, and the UMP stand-in's record of requests emptied
        Field instance = ConsentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ump = UserMessagingPlatform.getConsentInformation(app);
        ump.updateRequests.clear();
        savedGdpr = GdprConfigHolder.INSTANCE.getConfigCache();
        savedCountry = DeviceInfoCache.countryCode;

        appAdManager = new AppAdManager();
        appAdManager.onInit();
        idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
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
        holder.logExit(holder.getSection(), holder.getFunc(),
                "{\"gdpr_switch\":" + on + ",\"gdpr_cou_list\":[\"" + listed + "\"]}");
        DeviceInfoCache.countryCode = country;
    }

    /** LifecycleManager's foreground call; answers the activities UMP was asked for consent with. */
    private List<Activity> foreground() {
        appAdManager.onForeground(activity);
        idle();
        assertTrue(ConsentManager.Companion.getInstance().isConsentComplete());
        return ump.updateRequests;
    }

    @Test
    public void consentIsRequestedWithTheSwitchOnAndTheCountryListed() {
        gdpr(true, "DE", "DE");

        assertEquals(List.of(activity), foreground());
    }

    @Test
    public void consentIsNotRequestedWithTheSwitchOffOrTheCountryNotListed() {
        gdpr(false, "DE", "DE");
        assertEquals(List.of(), foreground());

        gdpr(true, "FR", "DE");
        assertEquals(List.of(), foreground());
    }

    @Test
    public void debugServiceSetsReadsAndRemovesATestDevice() {
        assertSame(appAdManager.getAdProvider(), ServiceProvider.getService(AdProvider.class));
        // the network's tag is a hidden string: the one the debugger reads
        String tag = StringDecoder.decode("");
        boolean started = IdleChopSdk.initialized;
        IdleChopSdk.initialized = true;
        try {
            GearAdDebugService debug = IdleChopSdk.getDebugService();

            debug.setTestDevice(tag, "device-1");
            assertEquals("device-1", debug.getTestDevice(tag));

            debug.removeTestDevice(tag);
            assertEquals("", debug.getTestDevice(tag));
        } finally {
            IdleChopSdk.getDebugService().removeTestDevice(tag);
            IdleChopSdk.initialized = started;
        }
    }
}
