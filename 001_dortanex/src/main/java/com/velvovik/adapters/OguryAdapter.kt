/*
 * Starts Ogury with this adapter as its start listener and fetches bid tokens for signal requests.
 * It builds banner, interstitial and rewarded handlers, which all share one OguryMediation object
 * created with this adapter's version.
 */
package com.velvovik.adapters

import com.velvovik.adapters.ogury.OguryBanner
import com.velvovik.adapters.ogury.OguryBidTokenCallback
import com.velvovik.adapters.ogury.OguryInterstitial
import com.velvovik.adapters.ogury.OguryRewarded
import com.velvovik.adapters.ogury.toMediationError
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.RewardedRequest
import com.velvovik.mediation.core.SignalRequest
import com.ogury.ad.OguryBidTokenProvider
import com.ogury.ad.common.OguryMediation
import com.ogury.core.Ogury
import com.ogury.core.OguryError
import com.ogury.core.OguryOnStartListener

class OguryAdapter : MediationAdapter(), OguryOnStartListener {

    private val mediation = OguryMediation("Mediation", getAdapterVersion())

    override fun supportBidding(): Int = 1063

    override fun initAds(request: InitRequest) {
        // Start results arrive in onStarted or onFailed, which report through the base class's
        // initRequest rather than this parameter. A null app key returns before Ogury starts.
        Ogury.start(request.context, request.requireAppKey() ?: return, this)
    }

    override fun onStarted() {
        initRequest.onSuccess()
    }

    override fun onFailed(error: OguryError) {
        initRequest.onAdLoadFailed(error.toMediationError())
    }

    override fun collectSignals(request: SignalRequest) {
        // The token is fetched with initRequest's context, not the signal request's; the callback
        // is built around the signal request.
        OguryBidTokenProvider.getBidToken(initRequest.context, OguryBidTokenCallback(request))
    }

    override fun loadAd(request: BannerRequest): AdHandler = OguryBanner(request, mediation)

    override fun loadAd(request: InterstitialRequest): AdHandler = OguryInterstitial(request, mediation)

    override fun loadAd(request: RewardedRequest): AdHandler = OguryRewarded(request, mediation)
}
