/*
 * Loads one Maticoo native ad in its constructor. On success it copies title, description and call
 * to action into the mediation native fields, then reports the ad once. Rendering registers the
 * clickable views, and impressions and clicks go to the listener.
 */
package com.velvovik.adapters.maticoo

import android.view.ViewGroup
import com.velvovik.mediation.NativeAd
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.sdk.nativead.NativeAdAssets
import com.maticoo.sdk.ad.AdListener
import com.maticoo.sdk.utils.error.InternalError
import com.maticoo.sdk.ad.nativead.NativeAd as MaticooNativeAd

/**
 * Loads on construction. The Maticoo assets are copied into the mediation fields when the load
 * succeeds; the ad has no media.
 */
internal class MaticooNative(
    request: NativeRequest,
    extras: Map<String, String>
) : NativeAd(), AdHandler, AdListener {

    /**
     * Nulled after the first load result, so the request hears success or failure only once.
     */
    private var request: NativeRequest? = request
    private val nativeAd = MaticooNativeAd(request.context, request.unitId)

    init {
        nativeAd.setLocalExtra(extras)
        nativeAd.setAdListener(this)
        nativeAd.loadAd()
    }

    // Registers the clickable asset views with the Maticoo ad, which then reports the impression.
    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssets,
        listener: AdCallback
    ) {
        // The container and the clickable views are registered; the view, the other assets and the
        // listener parameters are not used.
        nativeAd.registerViewForInteraction(container, assets.clickableViews)
    }

    override fun destroy() {
        super.destroy()
        nativeAd.destroy()
    }

    override fun onAdLoadSuccess() {
        headline = nativeAd.title
        body = nativeAd.description
        callToAction = nativeAd.callToAction
        // Set false because no media view is taken from the Maticoo ad.
        hasMediaContent = false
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
