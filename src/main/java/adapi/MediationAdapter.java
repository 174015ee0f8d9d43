/*
 * Implementations are what SdkListener keeps in its adapter maps and what a network's
 * configureAndInit returns.
 */
package adapi;

import loader.AdLoader;

/**
 * A network module: creates its adapter for an ad format, or null when it has none.
 */
public interface MediationAdapter {
    AdLoader createAdapter(String format);
}
