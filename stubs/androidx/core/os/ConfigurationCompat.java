// Stands in for androidx.core.os.ConfigurationCompat (androidx.core, served only as an AAR): the one member DeviceInfo
// calls, handing on to the framework's Configuration.getLocales().
package androidx.core.os;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationCompat {

    /**
     * Returns the framework LocaleList, where androidx returns a LocaleListCompat.
     */
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }
}
