/*
 * Answers device and install identity queries by filling and reusing static fields of
 * DeviceInfoCache. These cover advertising id, MAC, channel, device id, country, SDK level and
 * install UUID. Every getter first dereferences the provider set by setProvider, so setProvider
 * must run before any of them. Channel and UUID are returned from the cache while non-empty.
 * Country is reused only when it differs from the default. The UUID is also stored under uuidKey
 * in the ConfigRegistry store, so later calls can read it back.
 */
package app.device;

import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import config.ConfigRegistry;

import config.BuildConfig;

import app.session.AppSession;
import remoteconfig.ConfigModule;

import strings.StringDecoder;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    public static ConfigModule provider;

    public static String getGaid() {
        // Calling getClass on a null provider throws NullPointerException, which makes a missing
        // setProvider call fail here. The returned class itself is unused.
        provider.getClass();
        return DeviceInfoCache.getGaid();
    }

    public static String getModel() {
        return getGaid();
    }

    public static void setProvider(ConfigModule configModule) {
        provider = configModule;
    }

    public static String getMacAddress() {
        provider.getClass();
        return DeviceInfoCache.getMacAddress();
    }

    public static String getChannel() {
        provider.getClass();
        // Returns the cached channel when it is non-empty. Otherwise it copies
        // AppSession.appChannel into the cache and normalises an empty result to the empty string.
        if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.channel)) {
            return DeviceInfoCache.channel;
        }
        DeviceInfoCache.channel = AppSession.appChannel;
        if (DeviceInfoCache.isEmpty(DeviceInfoCache.channel)) {
            DeviceInfoCache.channel = "";
        }
        return DeviceInfoCache.channel;
    }

    public static String getDid() {
        provider.getClass();
        return DeviceInfoCache.getDid();
    }

    public static String getCountryCode() {
        provider.getClass();
        // An override value wins over everything else. A cached code is reused only when it is not
        // the default, so an earlier fallback to the default is detected again on the next call.
        if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.couOverride)) {
            return DeviceInfoCache.couOverride;
        }
        if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.countryCode) && !DeviceInfoCache.defaultCountryCode.equals(DeviceInfoCache.countryCode)) {
            return DeviceInfoCache.countryCode;
        }
        // Tries the SIM, then the network, then the system locale
        detect:
        try {
            // If any detection step throws, for example because the service lookup returns null,
            // the exception is printed and detection stops with whatever countryCode holds at that
            // point.
            TelephonyManager telephonyManager = (TelephonyManager) BuildConfig.sApplicationContext.getSystemService(StringDecoder.decode(""));
            String simCountryIso = telephonyManager.getSimCountryIso();
            // The SIM country is tried first. On success it is upper-cased, its source is
            // recorded, and the labelled break skips the network and locale steps.
            if (DeviceInfoCache.isNotEmpty(simCountryIso)) {
                DeviceInfoCache.countryCode = simCountryIso.toUpperCase(Locale.getDefault());
                if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.countryCode)) {
                    DeviceInfoCache.countrySource = DeviceInfoCache.countrySourceSim;
                    break detect;
                }
            }
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            if (DeviceInfoCache.isNotEmpty(networkCountryIso)) {
                DeviceInfoCache.countryCode = networkCountryIso.toUpperCase(Locale.getDefault());
                if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.countryCode)) {
                    DeviceInfoCache.countrySource = DeviceInfoCache.countrySourceNetwork;
                    break detect;
                }
            }
            // Last resort: use the default locale's country, or, if that is empty, the country of
            // the first locale in the system configuration.
            String country = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(country)) {
                Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
                if (locale != null) {
                    country = locale.getCountry();
                }
            }
            if (!TextUtils.isEmpty(country)) {
                DeviceInfoCache.countrySource = DeviceInfoCache.countrySourceLocale;
                DeviceInfoCache.countryCode = country.toUpperCase(Locale.getDefault());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a code that came from the locale is remapped to aliasTargetCountry when it matches
        // either alias. SIM and network results are left unchanged.
        if (DeviceInfoCache.countrySource == DeviceInfoCache.countrySourceLocale && (DeviceInfoCache.firstAliasCountry.equalsIgnoreCase(DeviceInfoCache.countryCode) || DeviceInfoCache.secondAliasCountry.equalsIgnoreCase(DeviceInfoCache.countryCode))) {
            DeviceInfoCache.countryCode = DeviceInfoCache.aliasTargetCountry;
        }
        // When every source fails, the default code is stored in countryCode. This is why the
        // cached-value check above skips a cached default.
        if (DeviceInfoCache.isEmpty(DeviceInfoCache.countryCode)) {
            DeviceInfoCache.countryCode = DeviceInfoCache.defaultCountryCode;
        }
        return DeviceInfoCache.countryCode;
    }

    public static String getSdkVersion() {
        provider.getClass();
        // The platform API level is returned as a decimal string, so level 33 becomes "33".
        return "" + Build.VERSION.SDK_INT;
    }

    public static String getUuid() {
        provider.getClass();
        // Lookup order: the in-memory cache first, then the value persisted under uuidKey, then a
        // fresh random UUID, which is written back to the store.
        if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.uuid)) {
            return DeviceInfoCache.uuid;
        }
        DeviceInfoCache.uuid = ConfigRegistry.getStore().getString(DeviceInfoCache.uuidKey, "");
        if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.uuid)) {
            return DeviceInfoCache.uuid;
        }
        DeviceInfoCache.uuid = UUID.randomUUID().toString();
        if (DeviceInfoCache.isNotEmpty(DeviceInfoCache.uuid)) {
            ConfigRegistry.getStore().putString(DeviceInfoCache.uuidKey, DeviceInfoCache.uuid);
        } else {
            DeviceInfoCache.uuid = "";
        }
        return DeviceInfoCache.uuid;
    }
}
