/*
 * Translates a HyBid load error into an AdError. No-ad codes become NO_FILL, and invalid asset,
 * format, zone or ad codes become code 10. Not-initialised and expired map to their own constants.
 * Other HyBid codes give code 0 with the message, and a null or non-HyBid throwable gives a bare
 * AdError(0).
 */
package com.velvovik.adapters.verve

import net.pubnative.lite.sdk.HyBidError
import net.pubnative.lite.sdk.HyBidErrorCode
import ads.AdError

fun Throwable?.toAdError(): AdError {
    return if (this is HyBidError) when (errorCode) {
        HyBidErrorCode.NULL_AD,
        HyBidErrorCode.NO_FILL,
        HyBidErrorCode.AUCTION_NO_AD -> AdError.NO_FILL

        HyBidErrorCode.INVALID_ASSET,
        HyBidErrorCode.DISABLED_FORMAT,
        HyBidErrorCode.INVALID_ZONE_ID,
        HyBidErrorCode.INVALID_AD -> AdError(10, message)

        HyBidErrorCode.NOT_INITIALISED -> AdError.NOT_INITIALIZED
        HyBidErrorCode.EXPIRED_AD -> AdError.EXPIRED
        else -> AdError(0, message)
    } else {
        AdError(0)
    }
}
