package remoteconfig;

import app.device.DeviceInfo;
import app.lifecycle.AppModule;

/**
 * The remote-config module; on creation it becomes DeviceInfo's provider.
 */
public class ConfigModule extends AppModule {

    public ConfigModule() {
        DeviceInfo.setProvider(this);
    }
}
