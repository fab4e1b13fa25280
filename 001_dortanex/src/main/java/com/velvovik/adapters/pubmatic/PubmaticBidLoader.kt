package com.velvovik.adapters.pubmatic

import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BidLoader
import com.velvovik.mediation.core.BidRequest
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.sdk.base.SdkExecutor
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.nativead.POBNativeAd
import com.pubmatic.sdk.nativead.POBNativeAdLoader
import com.pubmatic.sdk.nativead.POBNativeAdLoaderListener
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import com.pubmatic.sdk.openwrap.core.POBBidEventListener
import ads.AdError

/**
 * Holds one PubMatic bid event from bid to load: the bid sets price and creative, then onWin
 * lets the event load its content.
 */
class PubmaticBidLoader(request: AdRequest, bidEvent: POBBidEvent?) : BidLoader, AdHandler,
    POBBidEventListener, POBNativeAdLoaderListener, BaseAd() {

    private var bidEvent = bidEvent
    var request: AdRequest? = request

    init {
        costPerMille = request.cpm
        revenuePrecision = 1
    }

    override val bidResponse: String get() {
        return "Not used"
    }

    override fun onWin(request: BidRequest, price: Double, currencyType: Int) {
        val bidEvent = bidEvent
        // The event is consumed by the first onWin, so a second call fails with "Bid not found".
        if (bidEvent == null) {
            request.onAdLoadFailed(AdError("Bid not found for load content"))
            return
        }
        this.bidEvent = null
        // Later ad callbacks now go to the load request instead of the bid request.
        this.request = request
        SdkExecutor.execute {
            proceedToLoad(bidEvent)
        }
    }

    override fun onBidReceived(ad: POBBidEvent, bid: POBBid) {
        // Only the first result per request is handled; later callbacks find request null and
        // return.
        val request = request ?: return
        this.request = null

        bidEvent = ad
        creativeId = bid.creativeId
        costPerMille = bid.price
        // Only a MediationAdBidRequest can take the bid; any other request fails the load.
        if (request is MediationAdBidRequest) {
            request.publishBid(this)
        } else {
            request.onAdLoadFailed(AdError("Invalid request. Required MediationAdBidRequest only"))
        }
    }

    override fun onBidFailed(ad: POBBidEvent, error: POBError) {
        request?.onAdLoadFailed(PubMaticErrorMapper.toAdError(error))
        request = null
    }

    override fun onAdReceived(loader: POBNativeAdLoader, ad: POBNativeAd) {
        val request = request ?: return
        this.request = null

        // The native ad is handed to the request's native loader with the bid's creative and
        // price.
        val newAd = PubMaticNativeAd(ad)
        applyBidInfo(newAd)
        request.loadCallback.onAdLoaded(newAd)
    }

    override fun onFailedToLoad(loader: POBNativeAdLoader, error: POBError) {
        request?.onAdLoadFailed(PubMaticErrorMapper.toAdError(error))
        request = null
    }

    /**
     * Copies the bid's creative id and price onto the loaded ad.
     */
    fun applyBidInfo(ad: AdInfo) {
        ad.creativeId = creativeId
        ad.costPerMille = costPerMille
        ad.revenuePrecision = 1
    }

    override fun onLoss(reason: Int, price: Double, currencyType: Int) {
        // A loss is reported once and drops the event, so a later onWin fails.
        val bidEvent = bidEvent ?: return
        this.bidEvent = null
        SdkExecutor.execute {
            notifyLoss(bidEvent)
        }
    }

    override fun isExpired(): Boolean {
        // Also expired when the held bid is; once onWin or a loss clears the event, only the
        // base check applies.
        return super.isExpired() || bidEvent?.bid?.isExpired == true
    }

    companion object {

        private fun notifyLoss(event: POBBidEvent) {
            event.proceedOnError(
                POBBidEvent.BidEventError.CLIENT_SIDE_AUCTION_LOSS,
                "loss"
            )
        }

        private fun proceedToLoad(bidEvent: POBBidEvent) {
            bidEvent.proceedToLoadAd()
        }
    }
}
