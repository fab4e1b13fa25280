package com.velvovik.internal.mediation

import com.velvovik.adapters.MadexAdapter
import com.velvovik.internal.content.ParameterStore
import java.util.HashMap

/** A network source of the config: id, name, order and the network's settings. */
class AdSource(val sourceId: Int, val sourceName: String, val order: Int, val settings: ParameterStore) {

    companion object {
        private val sources = HashMap<Int, AdSource>()

        fun getSource(sourceId: Int): AdSource = sources[sourceId] ?: AdSource(sourceId, "Unknown", -1, store(null))

        fun undefined() = AdSource(-1, "Undefined", -1, store(null))

        fun register(source: AdSource) {
            sources[source.sourceId] = source
        }

        fun store(parameters: HashMap<String, Any?>?): ParameterStore = object : ParameterStore(parameters) {}
    }
}

enum class MediationState { LOADED, NOT_LOADED }

/** An adapter class that may or may not be linked into the app. */
class MediationInfo(val adapterName: String, val version: String, val className: String) {

    private val loaded by lazy {
        try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    fun state(load: Boolean): MediationState = if (loaded) MediationState.LOADED else MediationState.NOT_LOADED

    companion object {
        /** The direct adapter, named after its class. */
        val instance = MediationInfo(MadexAdapter::class.java.simpleName.removeSuffix("Adapter"), "1.7.7.0", MadexAdapter::class.java.name)
    }
}
