package com.velvovik.mediation

import com.velvovik.internal.content.ParameterStore
import com.velvovik.internal.mediation.AdSource
import java.util.HashMap

/** One waterfall line of the config: a unit id of one network. */
class MediationUnit(
    val name: String,
    val source: AdSource,
    val unitId: String,
    params: HashMap<String, Any?>?
) : ParameterStore(params), NetworkInfo, MediationLogger {

    override val identifier: String
        get() = name

    override val sourceId: Int
        get() = source.sourceId

    override val networkName: String
        get() = source.sourceName

    override fun getLogTag(): String = name
}
