/*
 * Turns a Prado error into a mediation AdError: three known codes map to fixed constants, and any
 * other code keeps Prado's message under code 0.
 */
package com.velvovik.adapters.prado

import co.galvodex.sdk.PradoError
import ads.AdError

internal object PradoErrorMapper {

    // Maps Prado error codes to mediation errors
    fun toAdError(e: PradoError): AdError {
        return when (e.code) {
            10404 -> AdError.NO_FILL
            101 -> AdError.NO_CONNECTION
            1000 -> AdError.NOT_INITIALIZED
            else -> AdError(0, e.message)
        }
    }
}
