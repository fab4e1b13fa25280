/*
 * Loads an Ogury banner view for a banner request and hands that same view back when the mediation
 * layer asks for it. The constructor chooses the size, attaches this object as listener and starts
 * the load with the request's bid response. Load success or load failure reaches the request at
 * most once, after which it is cleared. Show errors, clicks and impressions go to the BaseAd
 * listener instead.
 */
package com.velvovik.adapters.ogury

import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.ViewProvider
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryBannerAdSize
import com.ogury.ad.OguryBannerAdView
import com.ogury.ad.OguryBannerAdViewListener
import com.ogury.ad.common.OguryMediation

internal class OguryBanner(
    request: BannerRequest,
    mediation: OguryMediation
) : BaseAd(), ViewProvider, AdHandler, OguryBannerAdViewListener {

    private var request: BannerRequest? = request
    private val bannerView: OguryBannerAdView

    init {
        // adSizeType 2 selects the 300x250 size, and any other value gets 320x50.
        val adSize = if (request.adSizeType == 2) {
            OguryBannerAdSize.MREC_300x250
        } else {
            OguryBannerAdSize.SMALL_BANNER_320x50
        }
        bannerView = OguryBannerAdView(request.context, request.unitId, adSize, mediation)
        bannerView.setListener(this)
        bannerView.layoutParams = request.layoutParams
        bannerView.load(request.bidResponse)
    }

    override fun createView(request: BannerRequest, listener: AdCallback): View = bannerView

    override fun onAdLoaded(ad: OguryBannerAdView) {
        request?.onAdLoaded(this)
        request = null
    }

    override fun destroy() {
        super.destroy()
        bannerView.destroy()
    }

    override fun onAdError(ad: OguryBannerAdView, error: OguryAdError) {
        // Only SHOW_ERROR goes to the listener, and every other error type is treated as a load
        // failure.
        if (error.type == OguryAdError.Type.SHOW_ERROR) {
            listener?.onAdFailed(this, error.toMediationError())
        } else {
            request?.onAdLoadFailed(error.toMediationError())
            request = null
        }
    }

    override fun onAdClosed(ad: OguryBannerAdView) {
    }

    override fun onAdClicked(ad: OguryBannerAdView) {
        listener?.onAdClicked(this)
    }

    override fun onAdImpression(ad: OguryBannerAdView) {
        listener?.onAdImpression(this)
    }
}
