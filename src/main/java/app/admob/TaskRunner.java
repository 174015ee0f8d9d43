/*
 * Contract for posting a command with a callback and reporting initialization state.
 */
package app.admob;

public interface TaskRunner {

    void post(Runnable command, Runnable callback);

    boolean isInitialized();
}
