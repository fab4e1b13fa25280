/*
 * Bridges PubMatic banner view callbacks into the mediation load and ad listeners. The first
 * onAdReceived or onAdFailed consumes the loader, so it sees only one load outcome. A successful
 * load wraps the view in a PubmaticBidAd and stores it in loadedAd. Later click, open, close,
 * impression and failure callbacks go to that ad's listener, and any that arrive before then are
 * dropped.
 */
package com.velvovik.adapters.pubmatic

import ads.AdError
import com.velvovik.mediation.core.AdInfo
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView

internal class PubMaticBannerAdListener(
    private var loader: PubmaticBidLoader?
) : POBBannerView.POBBannerViewListener() {

    private var loadedAd: AdInfo? = null

    override fun onAdClicked(view: POBBannerView) {
        loadedAd?.let { it.listener?.onAdClicked(it) }
    }

    override fun onAdClosed(view: POBBannerView) {
        loadedAd?.let { it.listener?.onAdClosed(it) }
    }

    override fun onAdFailed(view: POBBannerView, error: POBError) {
        // A failure goes to the loader if it has not been consumed yet, and also to the loaded
        // ad's listener if an ad was already stored.
        loader?.onBidFailed(view, error)
        loader = null
        loadedAd?.let { it.listener?.onAdFailed(it, PubMaticErrorMapper.toAdError(error)) }
    }

    override fun onAdImpression(view: POBBannerView) {
        loadedAd?.let { it.listener?.onAdImpression(it) }
    }

    override fun onAdOpened(view: POBBannerView) {
        loadedAd?.let { it.listener?.onAdOpened(it) }
    }

    override fun onAdReceived(view: POBBannerView) {
        val loader = loader ?: return
        this.loader = null
        val loadListener = loader.request?.bannerRequest ?: return
        val creativeSize = view.creativeSize
        if (creativeSize != null) {
            val width = creativeSize.adWidth
            val height = creativeSize.adHeight

            val adSize = loadListener.adSize
            // A creative larger than the requested size in either dimension fails the load. For
            // example, a 320x50 creative in a 300x250 slot fails on width. In that case no bid
            // info is applied and loadedAd stays null.
            if (width > adSize.width || height > adSize.height) {
                loader.request = null
                // return fail result before apply bid info.
                loadListener.onAdLoadFailed(AdError(
                    10, "Loaded ad size mismatch"
                ))
                return
            }

            // The creative size is in dp, so a height of 50 at density 2.0 becomes 100 pixels.
            val scale = view.context.resources.displayMetrics.density
            view.layoutParams.width = (width * scale).toInt()
            view.layoutParams.height = (height * scale).toInt()
        }
        val bidAd = PubmaticBidAd(view).also(loader::applyBidInfo)
        loadedAd = bidAd
        loadListener.onAdLoaded(bidAd)
    }
}
