/*
 * Keeps in-house AdListeners in one shared map keyed by string, in insertion order.
 */
package ad.inhouse

object AdRegistry {
    val listeners: MutableMap<String, AdListener> = mutableMapOf()
}
