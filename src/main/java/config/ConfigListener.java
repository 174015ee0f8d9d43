package config;

/**
 * The module that owns the settings stores; it registers itself with ConfigRegistry.
 */
public interface ConfigListener {
}
