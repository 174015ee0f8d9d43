package mediation.config;

import app.lifecycle.AppModule;

/**
 * A module that LifecycleManager creates; it only takes the lifecycle callbacks.
 */
public class PayModule extends AppModule {
}
