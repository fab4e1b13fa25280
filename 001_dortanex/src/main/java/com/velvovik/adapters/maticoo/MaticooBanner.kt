/*
 * Wraps one Maticoo banner view that is configured and loaded in the constructor. The load result
 * reaches the request once, after which display and click events go to the listener.
 */
package com.velvovik.adapters.maticoo

import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.ViewProvider
import com.maticoo.sdk.ad.AdListener
import com.maticoo.sdk.ad.banner.BannerAd
import com.maticoo.sdk.utils.error.InternalError

/**
 * Creates and loads the banner view on construction, like OguryBanner. createView returns that
 * same view.
 */
internal class MaticooBanner(
    request: BannerRequest,
    extras: Map<String, String>
) : BaseAd(), ViewProvider, AdHandler, AdListener {

    /**
     * Cleared after the first load result, so a repeated callback reports nothing.
     */
    private var request: BannerRequest? = request
    private val bannerAd = BannerAd(request.context, request.unitId)

    init {
        // Extras, listener and layout are set before loadAd, so the load uses them and no result
        // is missed.
        bannerAd.setLocalExtra(extras)
        bannerAd.setAdListener(this)
        bannerAd.layoutParams = request.layoutParams
        bannerAd.loadAd()
    }

    /**
     * Returns the same view on each call; the request and listener arguments are not used.
     */
    override fun createView(request: BannerRequest, listener: AdCallback): View = bannerAd

    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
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
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }
}
