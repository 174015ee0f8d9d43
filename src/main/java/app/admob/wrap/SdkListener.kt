/*
 * Registered networks come from AdModuleRegistry by tag. Each started network moves from
 * pendingAdapters to readyAdapters or failedAdapters through SdkInitCallback, which locks on
 * pendingAdapters.
 */
package app.admob.wrap

import adapi.MediationAdapter
import android.content.Context
import core.AdModuleRegistry
import core.InitCallback
import logging.Logger
import strings.StringDecoder

/**
 * The network modules by platform name, from which AdRequestHolder takes the adapter for a request; AdManager.init
 * starts each registered network here and tells its listeners which came up.
 */
class SdkListener {
    @JvmField
    val adapters: MutableMap<String, MediationAdapter> = HashMap()

    @JvmField
    val customAdapters: MutableMap<String, MediationAdapter> = HashMap()

    /**
     * Kept in insertion order without duplicates, so each listener hears results once, in
     * registration order.
     */
    val listeners: MutableSet<AdLoadCallback> = LinkedHashSet()
    val pendingAdapters: MutableMap<String, MediationAdapter> = HashMap()
    val readyAdapters: MutableMap<String, MediationAdapter> = HashMap()
    val failedAdapters: MutableSet<String> = LinkedHashSet()

    fun getNetworkNames(): List<String> = AdModuleRegistry.listeners.map { it.tag() }

    /** Starts the registered network [name]; it reports its init result to [callback]. */
    fun createAdapter(context: Context, name: String, callback: InitCallback): MediationAdapter? =
        AdModuleRegistry.listeners.firstOrNull { it.tag() == name }?.configureAndInit(context, callback)

    /**
     * Removes the name from the failed set, so a network that failed and then succeeded ends up
     * only in ready.
     */
    fun onAdapterReady(name: String) {
        failedAdapters.remove(name)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""), name)
    }

    /**
     * Unknown means registered but in neither set: with networks A, B and C, A ready and B failed,
     * C is unknown. The lists are copies taken before any listener runs.
     */
    fun notifyAllReady() {
        val ready = readyAdapters.keys.toList()
        val failed = failedAdapters.toList()
        val unknown = getNetworkNames().filter { it !in ready && it !in failed }
        listeners.forEach { it.onLoadFinished(ready, failed, unknown) }
    }
}
