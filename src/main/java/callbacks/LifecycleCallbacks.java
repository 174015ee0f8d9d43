package callbacks;

/**
 * The SDK's lifecycle manager, as LifecycleRegistry holds it.
 */
public interface LifecycleCallbacks {
}
