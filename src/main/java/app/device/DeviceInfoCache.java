/*
 * Static fields act as a process-wide cache. The lazy getters fill androidId and did on first use
 * and keep them. gaid, deviceId, the country fields and the Build fields have no setter here and
 * are assigned directly. did is the only value persisted, under didKey in ConfigRegistry's store.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import config.BuildConfig;
import config.ConfigRegistry;

import strings.StringDecoder;

/**
 * The device's ids and the values DeviceInfo and the stats request look up once and keep: the GAID (written by the
 * device-id service), the Android id, the server did (kept in the prefs) and the cached country, channel, uuid and
 * Build values.
 */
public class DeviceInfoCache {
    public static final String TAG = StringDecoder.decode("");
    public static final int STATE_RESUMED = 1;
    public static final int STATE_PAUSED = 2;
    /**
     * Starts at 0, which is neither STATE_RESUMED nor STATE_PAUSED.
     */
    public static int state = 0;

    public static String gaid = "";
    public static String androidId = "";
    public static String did = "";
    public static final String didKey = "did";

    public static String channel;
    public static String countryCode;
    public static final String defaultCountryCode = StringDecoder.decode("");
    public static final String firstAliasCountry = StringDecoder.decode("");
    public static final String secondAliasCountry = StringDecoder.decode("");
    public static final String aliasTargetCountry = StringDecoder.decode("");
    public static final int countrySourceSim = 1;
    public static final int countrySourceNetwork = 2;
    public static final int countrySourceLocale = 3;
    /**
     * 0 means no source yet; 1, 2 and 3 stand for SIM, network and locale.
     */
    public static int countrySource = 0;
    public static String cou;
    public static String couOverride;
    public static String uuid;
    public static final String uuidKey = "uuid";

    public static String deviceId = "";
    public static final String deviceIdKey = "device_id";
    public static String language;
    public static String simCountryIso;
    public static String networkCountryIso;
    public static String model;
    public static String brand;
    public static String timeZone;
    public static String product;
    public static String serialNumber;
    public static String buildId;

    public static String value = "";
    public static String primaryInfo = "";
    public static String secondaryInfo = "";

    /**
     * Only null and "" count as empty; whitespace does not.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String getGaid() {
        return gaid;
    }

    /**
     * Same as getGaid: both return gaid, which is "" until assigned.
     */
    public static String getId() {
        return gaid;
    }

    /**
     * Reads ANDROID_ID through the application context on the first call. A null result is stored
     * as "", which isEmpty treats as unread, so the next call asks again.
     */
    public static String getMacAddress() {
        if (isEmpty(androidId)) {
            androidId = Settings.Secure.getString(BuildConfig.sApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
        }
        return androidId;
    }

    /**
     * Falls back to the store when the cached did is empty; if the stored value is also empty,
     * every call reads the store again.
     */
    public static String getDid() {
        if (isEmpty(did)) {
            did = ConfigRegistry.getStore().getString(didKey, "");
        }
        return did;
    }

    /**
     * Updates memory and the store together, so getDid then returns the new value without reading
     * the store.
     */
    public static void save(String newDid) {
        did = newDid;
        ConfigRegistry.getStore().putString(didKey, newDid);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Goes to DeviceInfo.getUuid, not to this class's uuid field.
     */
    public static String getInstallId() {
        return DeviceInfo.getUuid();
    }

    /**
     * The user id is the did, loaded the same lazy way.
     */
    public static String getUserId() {
        return getDid();
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) BuildConfig.sApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns value, which is "" unless assigned.
     */
    public static String getInfo() {
        return value;
    }
}
