package com.velvovik.adapters.monetrix

import ads.AdError2
import com.monetrix.adsdk.api.AdError

/**
 * Maps a Monetrix error code to a mediation error.
 */
internal fun AdError.toMediationError(): AdError2 {
    // Codes not listed keep only the SDK message, through the one-argument AdError2 constructor.
    return when (code) {
        100, 101, 102,
        104, 105,
        700, 704, 705, 709 ->
            AdError2(10, message)
        703 ->
            AdError2(2, message)
        708 ->
            AdError2.NO_FILL
        800 ->
            AdError2.NOT_READY
        else -> {
            AdError2(message)
        }
    }
}
