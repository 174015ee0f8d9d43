/*
 * Declares an empty host type whose nested factory builds a value from a Context and that host.
 */
package app.service;

import android.content.Context;

public interface ServiceHost {

    @FunctionalInterface
    interface Factory<T> {
        T create(Context context, ServiceHost serviceHost);
    }
}
