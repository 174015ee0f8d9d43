/*
 * Opens and caches the settings stores held in the registered owner, so register must run before
 * any store is asked for. Both getStore forms open a private SharedPreferences store on first use
 * and keep it in the owner's fields, locked on the class so one store exists per name; get and
 * get(name) are aliases.
 */
package config;

import android.content.Context;

import app.prefs.PreferenceStore;
import app.prefs.SharedPrefsCache;
import app.prefs.SharedPreferencesStore;

/**
 * Opens the settings stores of the registered PreferenceStore: the default one and one per name, each over the
 * app's SharedPreferences, made on first use and kept.
 */
public final class ConfigRegistry {
    private static PreferenceStore owner;

    public static void register(ConfigListener listener) {
        // A listener that is not a PreferenceStore fails here with ClassCastException.
        owner = (PreferenceStore) listener;
    }

    public static synchronized ConfigStore getStore() {
        if (owner.settings == null) {
            owner.settings = open(PreferenceStore.NAME_PREFIX);
        }
        return owner.settings;
    }

    public static synchronized ConfigStore getStore(String name) {
        SharedPreferencesStore store = owner.settingsByName.get(name);
        if (store == null) {
            // Kept by name, so getStore("x") called twice returns the same store object.
            store = open(PreferenceStore.ALT_NAME_PREFIX + name);
            owner.settingsByName.put(name, store);
        }
        return store;
    }

    public static ConfigStore get() {
        return getStore();
    }

    public static ConfigStore get(String name) {
        return getStore(name);
    }

    private static SharedPreferencesStore open(String name) {
        return new SharedPreferencesStore(name, SharedPrefsCache.INSTANCE.getPreferences(name, Context.MODE_PRIVATE));
    }
}
