package com.velvovik.adapters.ogury

import ads.AdError2
import com.ogury.core.OguryError

/**
 * Maps an Ogury error code to a mediation error.
 */
internal fun OguryError.toMediationError(): AdError2 {
    // Several codes share one result. For example, 2101, 2102 and 2103 all give error 2 with the
    // message. Codes 3202 and 3203 drop the message, and unlisted codes give error 0 with it.
    return when (code) {
        1000 -> {
            AdError2(10, message)
        }
        2000 -> {
            AdError2(7, message)
        }
        2001 -> {
            AdError2(7, message)
        }
        2002 -> {
            AdError2.NO_CONNECTION
        }
        2100 -> {
            AdError2(10, message)
        }
        2101 -> {
            AdError2(2, message)
        }
        2102 -> {
            AdError2(2, message)
        }
        2103 -> {
            AdError2(2, message)
        }
        2201 -> {
            AdError2.NO_FILL
        }
        3000 -> {
            AdError2(7, message)
        }
        3002 -> {
            AdError2.NO_CONNECTION
        }
        3200 -> {
            AdError2.EXPIRED
        }
        3201 -> {
            AdError2.NOT_READY
        }
        3202 -> {
            AdError2(13)
        }
        3203 -> {
            AdError2(12)
        }
        else -> {
            AdError2(0, message)
        }
    }
}
