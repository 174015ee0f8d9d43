/*
 * Subclasses implement only initialize; the class defines no other state or hooks.
 */
package app.adapter

/**
 * A network module that AppAdManager starts: `initialize()` registers its init listener.
 */
abstract class AdapterFactory {
    abstract fun initialize()
}
