/*
 * Two plain holders: AdManager keeps the ServiceHost it was built with, and its nested
 * AdInitializer, a ServiceProvider.Initializer, keeps the AdManager it was built with.
 */
package db;

import app.service.ServiceHost;
import app.service.ServiceProvider;

/**
 * Holds the service host that ServiceProvider hands its requests to.
 */
public class AdManager {
    public final ServiceHost callback;

    public AdManager(ServiceHost callback) {
        this.callback = callback;
    }

    public static class AdInitializer implements ServiceProvider.Initializer {
        public final AdManager adManager;

        public AdInitializer(AdManager adManager) {
            this.adManager = adManager;
        }
    }
}
