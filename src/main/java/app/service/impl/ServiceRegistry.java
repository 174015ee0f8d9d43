/*
 * Lazy service container: register stores a factory per class, and getService builds the service
 * on first request and keeps it. Both methods lock the registry, so two threads asking at once get
 * the same instance.
 */
package app.service.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.service.ServiceHost;

/**
 * Holds each service's factory and the service it made: a service is created on first request, then kept.
 */
public class ServiceRegistry implements ServiceHost {
    private final Context context;
    private final Map<Class<?>, ServiceHost.Factory<?>> factories = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public ServiceRegistry(Context context) {
        this.context = context;
    }

    public synchronized void register(Class<?> type, ServiceHost.Factory<?> factory) {
        factories.put(type, factory);
        // Dropping the kept instance makes the next getService build from the new factory.
        services.remove(type);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            ServiceHost.Factory<?> factory = factories.get(type);
            if (factory == null) {
                return null;
            }
            // The factory gets this registry, so it can fetch other services while building; a
            // null result reads as absent, so the next request calls the factory again.
            service = factory.create(context, this);
            services.put(type, service);
        }
        return (T) service;
    }
}
