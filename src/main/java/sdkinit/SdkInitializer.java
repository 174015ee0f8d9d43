/*
 * Callers check isInitialized, or hand awaitInit a task and a fallback.
 */
package sdkinit;

/**
 * A network module's gate: runs a load once its SDK is initialised, or its failure runnable.
 */
public interface SdkInitializer {
    boolean isInitialized();

    void awaitInit(Runnable task, Runnable onFail);
}
