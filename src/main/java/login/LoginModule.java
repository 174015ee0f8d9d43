package login;

import app.lifecycle.AppModule;

/**
 * A module that LifecycleManager creates with the ad module; it only takes the lifecycle callbacks.
 */
public class LoginModule extends AppModule {
}
