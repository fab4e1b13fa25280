/*
 * Forwards the outcome of Ogury bid token generation to a signal request, passing the token on
 * success or a mapped error on failure.
 */
package com.velvovik.adapters.ogury

import ads.AdError
import com.velvovik.mediation.core.SignalRequest
import com.ogury.ad.OguryBidTokenListener
import com.ogury.core.OguryError

internal class OguryBidTokenCallback(
    private val request: SignalRequest
) : OguryBidTokenListener {

    override fun onBidTokenGenerated(bidToken: String) {
        request.onSuccess(bidToken)
    }

    override fun onBidTokenGenerationFailed(error: OguryError) {
        // Codes 4000, 4001 and 4100 get their own errors, and anything else becomes code 0 with
        // the SDK message.
        val adError = when (error.code) {
            4000 -> AdError.NOT_INITIALIZED
            4001 -> AdError(7, error.message)
            4100 -> AdError(10, error.message)
            else -> AdError(0, error.message)
        }
        request.onAdLoadFailed(adError)
    }
}
