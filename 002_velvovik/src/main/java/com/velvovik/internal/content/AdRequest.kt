package com.velvovik.internal.content

import ads.AdError
import com.velvovik.mediation.MediationLogger
import com.velvovik.sdk.AdFormat

/** The load of one screen, as the LoadQueue runs it. */
abstract class AdRequest(val casId: String, val format: AdFormat) : MediationLogger {

    var callback: InternalLoadManager? = null

    abstract fun startLoading()

    fun onFailed(error: AdError) {
        callback?.onAdLoadFailed(error)
    }

    override fun getLogTag(): String = format.name
}

interface IContentAd
