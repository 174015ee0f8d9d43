/*
 * Declares a listener that reports a single text message.
 */
package app.attribution;

import app.service.ListenerBase;

public interface Reporter extends ListenerBase {
    void report(String message);
}
