/*
 * Translates a PubMatic error into a mediation AdError. Some codes map to shared constants, others
 * to code 10 or 12 with PubMatic's message, and any unlisted code to code 0 with the message.
 */
package com.velvovik.adapters.pubmatic

import ads.AdError
import com.pubmatic.sdk.common.POBError

internal object PubMaticErrorMapper {

    // Maps PubMatic error codes to mediation ad errors.
    fun toAdError(e: POBError): AdError {
        return when (e.errorCode) {
            2002 -> AdError.NOT_READY
            1002 -> AdError.NO_FILL

            1001 -> AdError(10, e.errorMessage)
            1003 -> AdError.NO_CONNECTION

            1012,
            1013,
            5001,
            5002 -> AdError(10, e.errorMessage)

            2001 -> AdError(12, e.errorMessage)
            1011 -> AdError.EXPIRED
            else -> AdError(0, e.errorMessage)
        }
    }
}
