package device;

import app.lifecycle.AppModule;

/**
 * A module that LifecycleManager creates; it only takes the lifecycle callbacks.
 */
public class DeviceModule extends AppModule {
}
