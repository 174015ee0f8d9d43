/*
 * Declares paired entry and exit reports for an action of a named class, each with a message.
 */
package app.logging;

public interface Reporter {
    void logEntry(String className, String action, String message);

    void logExit(String className, String action, String message);
}
