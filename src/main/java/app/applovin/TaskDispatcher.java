/*
 * isReady and isSdkAvailable are separate checks; runOrQueue takes a task and its failure
 * fallback.
 */
package app.applovin;

/**
 * The AppLovin module's gate: runs a load once MAX is initialised, or its failure runnable.
 */
public interface TaskDispatcher {
    boolean isReady();

    void runOrQueue(Runnable task, Runnable onFail);

    boolean isSdkAvailable();
}
