/*
 * Each subclass fills configCache from the stored config at construction, then registers with
 * MediationManager's pending callbacks. Each fetch result then replaces the cache by parsing and
 * is followed by clear.
 */
package remoteconfig

import adconfig.PendingCallback
import app.mediation2.MediationManager
import json.JsonUtil
import logging.Logger
import mediation.config.MediationManager as ConfigStore

/**
 * Typed view of one (section, function) slot of the remote config: starts from the stored value (or its default)
 * and takes each value the fetcher brings for the slot.
 */
abstract class BaseConfigManager<T>(val section: String, val func: String, val configClass: Class<T>) : PendingCallback.Reporter {
    val tag: String = javaClass.simpleName
    var configCache: T? = null

    /**
     * load runs before registering, so configCache is set before any fetch can reach onFetched.
     * Overrides of load or defaultConfig run before the subclass's own properties are initialised.
     */
    init {
        configCache = load()
        MediationManager.pendingCallbacks.add(PendingCallback(section, func, this))
    }

    open fun parse(json: String) {
        configCache = JsonUtil.fromJson(json, configClass)
    }

    open fun load(): T = ConfigStore.load(section, func, configClass) ?: defaultConfig()

    /**
     * configClass needs a no-argument constructor; the reflective call throws otherwise.
     */
    open fun defaultConfig(): T = configClass.getDeclaredConstructor().newInstance()

    open fun clear() {
    }

    override fun onFetched(name: String, function: String, value: String) {
        parse(value)
        clear()
    }

    override fun onFetchFailed(name: String, function: String, reason: String) {
        Logger.log(tag, reason, name, function)
    }
}
