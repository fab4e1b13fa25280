package com.velvovik.internal.main

import android.content.Context
import com.velvovik.internal.mediation.AdSource
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.NetworkInfo

/** The start of the mediation: one manager per app id. */
object MediationManager {
    private val managers = HashMap<String, MainAdAdapter>()

    /** Creates the app id's manager and starts loading its config; a repeated call returns it. */
    fun initialize(context: Context, casId: String, configUrl: String): MainAdAdapter {
        Services.initialize(context)
        return managers.getOrPut(casId) { MainAdAdapter(casId).also { it.loadConfig(configUrl) } }
    }

    fun getManager(casId: String): MainAdAdapter =
        managers[casId] ?: throw IllegalStateException("Mediation is not initialized for $casId")
}

object DefaultNetwork {
    val info: NetworkInfo = MediationUnit("Default", AdSource.undefined(), "", null)
}
