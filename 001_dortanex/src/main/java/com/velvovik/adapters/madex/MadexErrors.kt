package com.velvovik.adapters.madex

import ads.AdError
import com.velvovik.internal.InternalLog
import com.velvovik.internal.LogFormat
import com.velvovik.mediation.core.InitRequest
import dortanex.tech.unfiled.AdException

/**
 * Maps DSP errors to mediation errors: an AdException keeps its code and message, anything else
 * becomes code 0 with its message.
 */
internal object MadexErrors {

    fun toAdError(error: Throwable?): AdError =
        if (error is AdException) AdError(error.code, error.message) else AdError(0, error?.message)

    fun logInitFailure(request: InitRequest, error: AdException?) {
        InternalLog.log(error, LogFormat.appendLogTag(request, StringBuilder(), ": Init failed "), 6, "Mediation")
    }
}
