/*
 * Checks ServiceProvider's lookup through an AdManager.AdInitializer that wraps a ServiceRegistry.
 * A registered factory is called once and its result is reused, an unregistered type yields null,
 * and with no initializer the lookup throws. The initializer is static, so tearDown clears it
 * between tests.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;

import app.attribution.Reporter;
import app.service.impl.ServiceRegistry;
import db.AdManager;

public class ServiceProviderTest {

    @After
    public void tearDown() {
        ServiceProvider.setInitializer(null);
    }

    @Test
    public void registeredServiceIsMadeOnceAndOthersAreNull() {
        ServiceRegistry registry = new ServiceRegistry(null);
        ServiceProvider.setInitializer(new AdManager.AdInitializer(new AdManager(registry)));
        // A one-element array lets the lambda count its calls, since a captured local must be
        // effectively final.
        int[] made = {0};
        Reporter reporter = channel -> { };
        registry.register(Reporter.class, (context, host) -> {
            made[0]++;
            // The factory is handed the registry itself as its host.
            assertSame(registry, host);
            return reporter;
        });

        assertSame(reporter, ServiceProvider.getService(Reporter.class));
        assertSame(reporter, ServiceProvider.getService(Reporter.class));
        assertEquals(1, made[0]);
        assertNull(ServiceProvider.getService(ListenerBase.class));
    }

    @Test
    public void withoutInitializerTheHostThrows() {
        assertThrows(RuntimeException.class, () -> ServiceProvider.getService(Reporter.class));
    }
}
