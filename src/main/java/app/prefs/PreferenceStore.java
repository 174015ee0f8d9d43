/*
 * An app module that registers itself with ConfigRegistry as a config listener when it is
 * constructed. It holds a settings store field, initially null, and a map of
 * SharedPreferences-backed stores keyed by name.
 */
package app.prefs;

import app.lifecycle.AppModule;

import config.ConfigListener;
import config.ConfigRegistry;
import config.ConfigStore;

import strings.StringDecoder;

import java.util.HashMap;

public class PreferenceStore extends AppModule implements ConfigListener {
    public static final String NAME_PREFIX = StringDecoder.decode("");
    public static final String ALT_NAME_PREFIX = StringDecoder.decode("");
    public ConfigStore settings = null;
    public HashMap<String, SharedPreferencesStore> settingsByName = new HashMap<>();

    public PreferenceStore() {
        ConfigRegistry.register(this);
    }
}
