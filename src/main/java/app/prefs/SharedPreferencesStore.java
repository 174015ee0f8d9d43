/*
 * Adapts one SharedPreferences file to the ConfigStore interface by prefixing every key with a
 * decoded constant, which keeps its entries apart from unprefixed keys in the same file. Reads
 * pass the caller's default straight through to SharedPreferences. Each write opens a fresh editor
 * and finishes with apply.
 */
package app.prefs;

import android.content.SharedPreferences;

import config.ConfigStore;

import strings.StringDecoder;

public class SharedPreferencesStore implements ConfigStore {
    public static final String KEY_PREFIX = StringDecoder.decode("BDs=");
    public SharedPreferences prefs;
    public String name;

    public SharedPreferencesStore(String name, SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
        this.name = name;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Reads and writes must use the same prefix. An entry written to prefs directly without
        // the prefix cannot be seen through this store.
        return this.prefs.getInt(KEY_PREFIX + key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return this.prefs.getLong(KEY_PREFIX + key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return this.prefs.getString(KEY_PREFIX + key, defaultValue);
    }

    @Override
    public void remove(String key) {
        // apply writes to disk asynchronously, but later reads through the same SharedPreferences
        // object already see the change.
        this.prefs.edit().remove(KEY_PREFIX + key).apply();
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(KEY_PREFIX + key, value).apply();
        // Always returns true, because apply gives no result. A failed disk write therefore never
        // reaches the caller.
        return true;
    }

    @Override
    public boolean putInt(String key, int value) {
        this.prefs.edit().putInt(KEY_PREFIX + key, value).apply();
        return true;
    }

    @Override
    public boolean putLong(String key, long value) {
        this.prefs.edit().putLong(KEY_PREFIX + key, value).apply();
        return true;
    }

    @Override
    public boolean putString(String key, String value) {
        this.prefs.edit().putString(KEY_PREFIX + key, value).apply();
        return true;
    }
}
