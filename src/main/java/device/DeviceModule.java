/*
 * Fetches the advertising ID once per process and caches it in DeviceInfoCache.gaid. onInit only
 * schedules readGaid on ThreadHelper, and later callers get the cached value without another Play
 * services call.
 */
package device;

import app.device.DeviceInfoCache;
import app.lifecycle.AppModule;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import config.BuildConfig;
import logging.Logger;
import threading.ThreadHelper;

/**
 * A module that LifecycleManager creates; on init it reads the GAID into DeviceInfoCache, where the did requests,
 * the account requests and IdleChopDeviceService find it.
 */
public class DeviceModule extends AppModule {

    @Override
    public void onInit() {
        // Posted rather than run here, because AdvertisingIdClient.getAdvertisingIdInfo blocks and
        // throws when it is called on the main thread.
        ThreadHelper.post(DeviceModule::readGaid);
    }

    /** Reads the GAID from Play services once and keeps it; "" if it can't be had. Runs off the main thread. */
    public static String readGaid() {
        if (DeviceInfoCache.isEmpty(DeviceInfoCache.gaid)) {
            try {
                String id = AdvertisingIdClient.getAdvertisingIdInfo(BuildConfig.sApplicationContext).getId();
                DeviceInfoCache.gaid = id == null ? "" : id;
            } catch (Exception e) {
                // gaid is left as it was, so a later call tries Play services again.
                Logger.exception(DeviceInfoCache.TAG, e);
            }
        }
        return DeviceInfoCache.gaid;
    }
}
