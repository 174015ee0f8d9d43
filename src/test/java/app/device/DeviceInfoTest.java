/*
 * Checks DeviceInfo's getters against the static fields of DeviceInfoCache under Robolectric.
 * setUp resets those fields and the preference cache before each test. Each test then reads
 * through DeviceInfo to show which values are kept in memory, which are read back from preferences
 * once the memory copy is dropped, and which fall back to a default.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceStore;
import app.prefs.SharedPrefsCache;
import app.session.AppSession;
import config.BuildConfig;
import remoteconfig.ConfigModule;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Before
    public void setUp() {
        BuildConfig.sApplicationContext = RuntimeEnvironment.getApplication();
        // Clearing the cached preferences keeps a uuid or did saved by an earlier test from being
        // read back as if this test had made it.
        SharedPrefsCache.cache.clear();
        new PreferenceStore();
        new ConfigModule();
        DeviceInfoCache.uuid = null;
        DeviceInfoCache.did = "";
        DeviceInfoCache.channel = null;
        DeviceInfoCache.countryCode = null;
        DeviceInfoCache.countrySource = 0;
    }

    @Test
    public void uuidIsMadeOnceAndReadBackFromThePrefs() {
        String uuid = DeviceInfo.getUuid();

        assertFalse(uuid.isEmpty());
        assertEquals(uuid, DeviceInfo.getUuid());
        // Dropping the in-memory uuid forces the third read to come from the stored preference, so
        // equality shows the uuid was persisted and not generated again.
        DeviceInfoCache.uuid = null;
        assertEquals(uuid, DeviceInfo.getUuid());
    }

    @Test
    public void savedDidIsTheBrandAndOutlivesTheCache() {
        assertEquals("", DeviceInfo.getDid());

        DeviceInfoCache.save("did-1");

        assertEquals("did-1", DeviceInfo.getDid());
        DeviceInfoCache.did = "";
        assertEquals("did-1", DeviceInfo.getDid());
    }

    @Test
    public void countryCodeKeepsAFoundCodeElseFallsBackToTheDefault() {
        // Setting the field directly shows that a code already found is returned as it stands,
        // with no lookup replacing it.
        DeviceInfoCache.countryCode = "FR";
        assertEquals("FR", DeviceInfo.getCountryCode());

        DeviceInfoCache.countryCode = null;
        assertEquals(DeviceInfoCache.defaultCountryCode, DeviceInfo.getCountryCode());
    }

    @Test
    public void channelComesFromTheAppSessionAndIsKept() {
        AppSession.appChannel = "store";
        assertEquals("store", DeviceInfo.getChannel());

        AppSession.appChannel = "";
        // An empty session channel after the first read still yields "store", so the first value
        // read is the one kept.
        assertEquals("store", DeviceInfo.getChannel());
    }
}
