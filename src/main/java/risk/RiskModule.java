package risk;

import app.lifecycle.AppModule;

/**
 * A module that LifecycleManager creates; it only takes the lifecycle callbacks.
 */
public class RiskModule extends AppModule {
}
