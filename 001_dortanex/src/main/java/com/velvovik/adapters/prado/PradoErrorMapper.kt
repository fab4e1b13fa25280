package com.velvovik.adapters.prado

import co.galvodex.sdk.PradoError
import errors.AdError2

internal object PradoErrorMapper {

    // Maps Prado error codes to mediation errors
    fun toAdError(e: PradoError): AdError2 {
        // Unlisted codes become a generic error with code 0 that keeps Prado's message.
        return when (e.code) {
            10404 -> AdError2.NO_FILL
            101 -> AdError2.NO_CONNECTION
            1000 -> AdError2.NOT_INITIALIZED
            else -> AdError2(0, e.message)
        }
    }
}
