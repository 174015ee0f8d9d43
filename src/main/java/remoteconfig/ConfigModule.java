/*
 * Registers itself as DeviceInfo's provider in its constructor, and only in onInit creates the
 * fetcher and starts fetchAll.
 */
package remoteconfig;

import app.device.DeviceInfo;
import app.lifecycle.AppModule;
import app.mediation2.MediationManager;

/**
 * The remote-config module; on creation it becomes DeviceInfo's provider, and once every module exists it creates
 * the config fetcher and starts the first fetch.
 */
public class ConfigModule extends AppModule {

    /**
     * Null until onInit has run.
     */
    public MediationManager fetcher;

    public ConfigModule() {
        // Done at construction, so DeviceInfo has its provider before any module's onInit.
        DeviceInfo.setProvider(this);
    }

    // Not in the constructor: the fetcher needs the Adjust service (SessionModule) and the sender (StatReporter)
    @Override
    public void onInit() {
        fetcher = new MediationManager();
        fetcher.fetchAll();
    }
}
