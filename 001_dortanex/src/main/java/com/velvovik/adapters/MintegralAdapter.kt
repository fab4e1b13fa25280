/*
 * Connects Mintegral to the mediation bidding flow. fetchAdBid starts a bid through
 * MintegralBidAd. Each loadAd hands the request, plus a placement read from the win parameters, to
 * a banner or full-screen handler that loads itself when built; interstitial and rewarded share
 * MintegralFullScreenAd.
 */
package com.velvovik.adapters

import com.velvovik.adapters.mintegral.MintegralBannerAd
import com.velvovik.adapters.mintegral.MintegralBidAd
import com.velvovik.adapters.mintegral.MintegralFullScreenAd
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BidWinRequest
import com.velvovik.mediation.core.BiddingRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.RewardedRequest
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams
import com.mbridge.msdk.out.MBridgeSDK

/**
 * Bids on banner, interstitial and rewarded. After a win, complete() reaches loadAd, which loads
 * the won bid's token on the placement that MintegralBidAd.onWin set.
 */
class MintegralAdapter : MediationAdapter() {

    override fun supportBidding(): Int = 1063

    override fun initAds(request: InitRequest) {
        // Init needs both the app id and the app key; a null app key returns before
        // MBridgeSDK.init and without calling onSuccess here.
        MBridgeSDK.init(request.context, request.appId, request.requireAppKey() ?: return) {
            request.onSuccess()
        }
    }

    override fun fetchAdBid(request: AdRequest): AdHandler? {
        // The cast assumes a BiddingRequest and throws for any other request. The unit id builds
        // the bid parameters and is also passed on separately.
        return MintegralBidAd(request as BiddingRequest, CommonBidRequestParams(request.unitId), request.unitId)
    }

    override fun loadAd(request: BannerRequest): AdHandler = MintegralBannerAd(request, placementOf(request))

    override fun loadAd(request: InterstitialRequest): AdHandler = MintegralFullScreenAd(request, placementOf(request))

    override fun loadAd(request: RewardedRequest): AdHandler = MintegralFullScreenAd(request, placementOf(request))

    private fun placementOf(request: AdRequest): String? =
        (request as? BidWinRequest)?.getParameter(request.format.key + "_placement") as? String
}
