package app.service;

import androidx.annotation.Nullable;

import app.service.impl.ServiceRegistry;
import db.AdManager;

public class ServiceProvider {

    public static Initializer initializer;

    public static <T extends ListenerBase> T getService(Class<T> type) {
        ServiceHost serviceHost = getHost();
        if (serviceHost != null) {
            // The host must be a ServiceRegistry; with no host this returns null.
            return ((ServiceRegistry) serviceHost).getService(type);
        }
        return null;
    }

    // Throws if no initializer has been set yet.
    public static @Nullable ServiceHost getHost() {
        Initializer initializer = ServiceProvider.initializer;
        if ( initializer == null )
                throw new RuntimeException();
        // Only an AdManager.AdInitializer works here; any other Initializer type fails this cast.
        return ((AdManager.AdInitializer)initializer).adManager.callback;
    }

    public static void setInitializer(Initializer initializer) {
        ServiceProvider.initializer = initializer;
    }

    public interface Initializer {};
}
