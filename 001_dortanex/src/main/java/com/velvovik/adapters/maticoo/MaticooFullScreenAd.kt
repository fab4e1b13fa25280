/*
 * Holds one Maticoo full-screen ad supplied by a subclass, registers itself as that ad's listener
 * and starts the load in init. Subclasses only choose the SDK ad type and add extra callbacks such
 * as the reward.
 */
package com.velvovik.adapters.maticoo

import ads.AdError
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.FullScreenRequest
import com.velvovik.mediation.core.ShowableAd
import com.maticoo.sdk.ad.AdListener
import com.maticoo.sdk.ad.FullScreenAd
import com.maticoo.sdk.utils.error.InternalError

/**
 * The shared part of the Maticoo interstitial, rewarded and splash handlers. Loads on construction,
 * like OguryInterstitial. Load errors reach the request once, and show errors reach the display
 * listener.
 */
internal abstract class MaticooFullScreenAd(
    request: FullScreenRequest,
    private val ad: FullScreenAd
) : BaseAd(), ShowableAd, AdHandler, AdListener {

    /**
     * Nulled after the first load result, so success or error is reported at most once.
     */
    private var request: FullScreenRequest? = request

    init {
        ad.setAdListener(this)
        ad.loadAd()
    }

    override fun showScreen(listener: AdCallback) {
        // Shows only when the SDK says the ad is ready; otherwise the listener gets NOT_READY and
        // nothing is shown.
        if (ad.isReady) {
            ad.showAd()
        } else {
            listener.onAdFailed(this, AdError.NOT_READY)
        }
    }

    override fun destroy() {
        super.destroy()
        ad.destroy()
    }

    override fun onAdLoadSuccess() {
        request?.onAdLoaded(this)
        request = null
    }

    override fun onAdLoadError(error: InternalError) {
        request?.onAdLoadFailed(MaticooErrors.toAdError(error))
        request = null
    }

    override fun onAdDisplayed() {
        // The SDK's display event is what counts as the impression.
        listener?.onAdImpression(this)
    }

    override fun onAdDisplayError(error: InternalError) {
        listener?.onAdFailed(this, MaticooErrors.toAdError(error))
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
        listener?.onAdClosed(this)
    }
}
