package com.velvovik.adapters

import com.velvovik.adapters.mintegral.MintegralBidAd
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BiddingRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.MediationAdapter
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams
import com.mbridge.msdk.out.MBridgeSDK

/**
 * Bids only: after a win, complete() reaches the base loadAd, which reports the format as not
 * supported, since no Mintegral ad class exists.
 */
class MintegralAdapter : MediationAdapter() {

    override fun supportBidding(): Int = 1063

    override fun initAds(request: InitRequest) {
        MBridgeSDK.init(request.context, request.appId, request.requireAppKey() ?: return) {
            request.onSuccess()
        }
    }

    override fun fetchAdBid(request: AdRequest): AdHandler? {
        return MintegralBidAd(request as BiddingRequest, CommonBidRequestParams(request.unitId), request.unitId)
    }
}
