/*
 * Translates an Ogury error code into a mediation AdError, either a shared constant or a numeric
 * code carrying the SDK message.
 */
package com.velvovik.adapters.ogury

import ads.AdError
import com.ogury.core.OguryError

/**
 * Maps an Ogury error code to a mediation error.
 */
internal fun OguryError.toMediationError(): AdError {
    return when (code) {
        1000 -> {
            AdError(10, message)
        }
        2000 -> {
            AdError(7, message)
        }
        2001 -> {
            AdError(7, message)
        }
        2002 -> {
            AdError.NO_CONNECTION
        }
        2100 -> {
            AdError(10, message)
        }
        2101 -> {
            AdError(2, message)
        }
        2102 -> {
            AdError(2, message)
        }
        2103 -> {
            AdError(2, message)
        }
        2201 -> {
            AdError.NO_FILL
        }
        3000 -> {
            AdError(7, message)
        }
        3002 -> {
            AdError.NO_CONNECTION
        }
        3200 -> {
            AdError.EXPIRED
        }
        3201 -> {
            AdError.NOT_READY
        }
        3202 -> {
            // Codes 3202 and 3203 produce errors with a code but without the SDK message.
            AdError(13)
        }
        3203 -> {
            AdError(12)
        }
        else -> {
            // Any unlisted code, for example 9999, becomes code 0 with the SDK message.
            AdError(0, message)
        }
    }
}
