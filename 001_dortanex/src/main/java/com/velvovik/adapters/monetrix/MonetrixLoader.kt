/*
 * Receives the Monetrix load result for one request and turns it into either a bid for the auction
 * or a published ad. onAdLoaded records the ad, bid and metadata, rejects oversized banners, and
 * then branches. Bidding requests publish this loader as a bid and keep the ad until onWin or
 * onLoss, while other requests publish at once through publishAd. publishAd copies the metadata
 * onto a new MonetrixAd and routes it to the banner or full-screen side of the request.
 */
package com.velvovik.adapters.monetrix

import ads.AdError
import ads.CurrencyCodes
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BidResultHandler
import com.velvovik.mediation.core.BidWinRequest
import com.velvovik.mediation.core.BiddingRequest
import com.monetrix.adsdk.api.Ad
import com.monetrix.adsdk.api.AdBid
import com.monetrix.adsdk.api.AdError as MonetrixError
import com.monetrix.adsdk.api.AdLoadCallback
import com.monetrix.adsdk.api.banner.BannerAd

internal class MonetrixLoader(
    request: AdRequest
) : BaseAd(), BidResultHandler, AdHandler, AdLoadCallback {

    private var request: AdRequest? = request
    private var ad: Ad? = null
    private var bid: AdBid? = null

    /**
     * Always returns the same constant text, never a token from the SDK.
     */
    override val bidResponse: String
        get() = "Not used"

    override fun isExpired(): Boolean
        = super.isExpired() || ad?.hasExpired() == true

    override fun destroy() {
        super.destroy()
        ad?.destroy()
        ad = null
        bid = null
    }

    override fun onAdLoaded(ad: Ad) {
        val request = request ?: return
        this.request = null

        this.ad = ad
        creativeId = ad.creativeId
        val bid = ad.bid
        this.bid = bid

        sourceId = 32
        unitId = request.unitId

        if (ad is BannerAd) {
            val requestSize = request.bannerRequest.adSize
            val adWidth = ad.width
            val adHeight = ad.height
            // Either dimension above the requested size fails the load, so a 320x100 ad against a
            // 320x50 request is rejected while a smaller ad passes.
            if (adWidth > requestSize.width ||
                adHeight > requestSize.height) {
                request.onAdLoadFailed(
                    AdError(
                        10,
                        "Loaded invalid ad size: $adWidth, $adHeight"
                    )
                )
                return
            }
        }

        if (request is BiddingRequest) {
            if (bid == null) {
                request.onAdLoadFailed(AdError(10, "Not bid ad unit"))
                return
            }
            // Bid price and precision 1 come from the SDK bid, while the non-bidding branch uses
            // the request's cpm with precision 2.
            costPerMille = bid.biddingPrice
            revenuePrecision = 1
            request.publishBid(this)
        } else {
            costPerMille = request.cpm
            revenuePrecision = 2

            // The fields are cleared before publishing, so a later destroy of this loader does not
            // destroy the ad now held by MonetrixAd.
            this.ad = null
            this.bid = null

            publishAd(ad, request)
        }
    }

    override fun onWin(request: BidWinRequest, price: Double, currencyType: Int) {
        val ad = ad
        val bid = bid
        this.bid = null
        this.ad = null

        if (ad == null) {
            request.onAdLoadFailed(AdError("Ad or bid not found"))
            return
        }

        // A missing bid only skips the win notice, and the ad is still published.
        bid?.notifyWin(price, CurrencyCodes.toCurrency(currencyType))

        publishAd(ad, request)
    }

    override fun onLoss(reason: Int, price: Double, currencyType: Int) {
        bid?.notifyLoss(price, CurrencyCodes.toCurrency(currencyType), reason)
        bid = null
        // The lost ad is destroyed here because no MonetrixAd was created to own it.
        ad?.destroy()
        ad = null
    }

    override fun onError(error: MonetrixError) {
        request?.onAdLoadFailed(error.toMediationError())
        request = null
    }

    private fun publishAd(ad: Ad, request: AdRequest) {
        val screenAd = MonetrixAd(ad)
        screenAd.sourceId = sourceId
        screenAd.unitId = unitId
        screenAd.creativeId = creativeId
        screenAd.costPerMille = costPerMille
        screenAd.revenuePrecision = revenuePrecision
        if (ad is BannerAd) {
            request.bannerRequest.onAdLoaded(screenAd)
        } else {
            request.fullScreenRequest.onAdLoaded(screenAd)
        }
    }
}
