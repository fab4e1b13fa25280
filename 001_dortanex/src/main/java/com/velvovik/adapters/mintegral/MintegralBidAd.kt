/*
 * Runs a header bid for one placement through the Mintegral BidManager and feeds the result into
 * the mediation auction. The constructor starts the bid. onSuccessed stores the response, sets
 * price and creative id, and publishes the bid. onFailed reports a load failure instead. The
 * request is cleared on the first outcome, so at most one outcome reaches it. The auction then
 * calls onWin, which sends the win notice and completes the win request with the placement, or
 * onLoss, which sends a loss notice and drops the response.
 */
package com.velvovik.adapters.mintegral

import ads.AdError
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BidResultHandler
import com.velvovik.mediation.core.BidWinRequest
import com.velvovik.mediation.core.BiddingRequest
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams

internal class MintegralBidAd(
    request: BiddingRequest,
    bidParams: CommonBidRequestParams,
    private val placement: String
) : BaseAd(), BidResultHandler, AdHandler, BidListennning {

    private val context = request.context
    private val adFormat = request.format
    private var request: BiddingRequest? = request
    private var bidResult: BidResponsed? = null

    init {
        val bm = BidManager(bidParams)
        bm.setBidListener(this)
        bm.bid()
    }

    override val bidResponse: String?
        get() = bidResult?.bidToken

    override fun destroy() {
        super.destroy()
        bidResult = null
        request = null
    }

    override fun onWin(request: BidWinRequest, price: Double, currencyType: Int) {
        bidResult?.sendWinNotice(context)
        // The key is the format key plus "_placement", so a format key "banner" gives
        // "banner_placement".
        request.setParameter(adFormat.key + "_placement", placement)
        request.complete()
    }

    override fun onLoss(reason: Int, price: Double, currencyType: Int) {
        // Reason 2 selects the won-but-not-shown code, and every other reason reports a price that
        // was not highest.
        val lossCode = if (reason == 2) {
            BidLossCode.bidWinButNotShow()
        } else {
            BidLossCode.bidPriceNotHighest()
        }
        bidResult?.sendLossNotice(context, lossCode)
        bidResult = null
    }

    override fun onFailed(reason: String?) {
        request?.onAdLoadFailed(reason.asMediationError())
        request = null
    }

    override fun onSuccessed(response: BidResponsed?) {
        // Taking and clearing the request first makes any repeated callback return early.
        val request = request ?: return
        this.request = null

        if (response == null) {
            request.onAdLoadFailed(AdError(0, "Loaded null bid response"))
            return
        }
        bidResult = response

        // If converting the price throws, the cost falls back to 0.0 and the bid is still
        // published.
        costPerMille = try {
            response.price.toDouble()
        } catch (ignored: Throwable) {
            0.0
        }
        if (response is BidResponsedEx) {
            creativeId = response.cid
        }
        revenuePrecision = 1

        request.publishBid(this)
    }
}
