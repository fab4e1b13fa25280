package com.velvovik.adapters.pubmatic

import ads.AdError2
import com.pubmatic.sdk.common.POBError

internal object PubMaticErrorMapper {

    // Maps PubMatic error codes to mediation ad errors.
    fun toAdError(e: POBError): AdError2 {
        // Several codes share one result. Errors built from a raw code keep the PubMatic message.
        return when (e.errorCode) {
            2002 -> AdError2.NOT_READY
            1002 -> AdError2.NO_FILL

            1001 -> AdError2(10, e.errorMessage)
            1003 -> AdError2.NO_CONNECTION

            1012,
            1013,
            5001,
            5002 -> AdError2(10, e.errorMessage)

            2001 -> AdError2(12, e.errorMessage)
            1011 -> AdError2.EXPIRED
            else -> AdError2(0, e.errorMessage)
        }
    }
}
