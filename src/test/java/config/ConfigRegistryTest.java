/*
 * Checks that ConfigRegistry's unnamed store is one object whether reached by get() or getStore(),
 * and that the named store keeps separate keys: k differs between the two, and n, written only to
 * the default, reads back as -1 from other.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ConfigRegistryTest {

    @Test
    public void defaultAndNamedStoresKeepTheirOwnValues() {
        BuildConfig.sApplicationContext = RuntimeEnvironment.getApplication();
        // PreferenceStore is built after the context is set, in the same order SdkPieces.start
        // uses.
        new PreferenceStore();

        assertSame(ConfigRegistry.getStore(), ConfigRegistry.get());
        ConfigRegistry.getStore().putString("k", "default");
        ConfigRegistry.getStore("other").putString("k", "named");
        ConfigRegistry.get().putLong("n", 7L);

        assertEquals("default", ConfigRegistry.get().getString("k", null));
        assertEquals("named", ConfigRegistry.get("other").getString("k", null));
        assertEquals(7L, ConfigRegistry.getStore().getLong("n", 0L));
        assertEquals(-1, ConfigRegistry.getStore("other").getInt("n", -1));
    }
}
