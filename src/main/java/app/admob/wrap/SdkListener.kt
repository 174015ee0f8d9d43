package app.admob.wrap

import adapi.MediationAdapter

/**
 * The network modules by platform name, from which AdRequestHolder takes the adapter for a request.
 */
class SdkListener {
    @JvmField
    val adapters: MutableMap<String, MediationAdapter> = HashMap()

    @JvmField
    val customAdapters: MutableMap<String, MediationAdapter> = HashMap()
}
