/*
 * Contract for running a command with a callback and reporting whether the runner is available.
 */
package app.threading.compat;

public interface TaskRunnerCompat {

    void runWhenAvailable(Runnable command, Runnable callback);

    boolean isAvailable();
}
