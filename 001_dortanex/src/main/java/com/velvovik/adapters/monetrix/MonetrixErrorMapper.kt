package com.velvovik.adapters.monetrix

import ads.AdError
import com.monetrix.adsdk.api.AdError as MonetrixError

/**
 * Maps a Monetrix error code to a mediation error.
 */
internal fun MonetrixError.toMediationError(): AdError {
    // Codes not listed keep only the SDK message, through the one-argument AdError constructor.
    return when (code) {
        100, 101, 102,
        104, 105,
        700, 704, 705, 709 ->
            AdError(10, message)
        703 ->
            AdError(2, message)
        708 ->
            AdError.NO_FILL
        800 ->
            AdError.NOT_READY
        else -> {
            AdError(message)
        }
    }
}
