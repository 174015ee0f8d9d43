/*
 * Typed key/value access: reads take a fallback value, writes report a boolean result, and remove
 * deletes a key.
 */
package config;

/**
 * A named key/value store of the SDK's settings.
 */
public interface ConfigStore {
    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void remove(String key);

    boolean putBoolean(String key, boolean value);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean putString(String key, String value);
}
