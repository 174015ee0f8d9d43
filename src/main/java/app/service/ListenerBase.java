package app.service;

/**
 * A service that ServiceProvider can hand out.
 */
public interface ListenerBase {
}
