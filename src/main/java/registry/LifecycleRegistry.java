/*
 * Static holder; callbacks stays null until something assigns it.
 */
package registry;

import callbacks.LifecycleCallbacks;

/**
 * Holds the one lifecycle manager of the process.
 */
public final class LifecycleRegistry {
    public static LifecycleCallbacks callbacks;
}
