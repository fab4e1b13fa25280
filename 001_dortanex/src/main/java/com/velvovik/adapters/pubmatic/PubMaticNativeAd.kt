/*
 * Wraps a loaded PubMatic native ad as a mediation NativeAd and acts as its own PubMatic listener.
 * The constructor copies the text, rating, icon and main image assets into the NativeAd fields.
 * Rendering registers the container and clickable views with PubMatic, passing this object as the
 * listener. PubMatic's click, open, close, impression and rendering-failure callbacks are then
 * relayed to the mediation listener. Destroying releases both the wrapper and the PubMatic ad.
 */
package com.velvovik.adapters.pubmatic

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.NativeAd
import com.velvovik.mediation.api.AdCallback
import com.velvovik.sdk.nativead.NativeAssets
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.nativead.POBNativeAd
import com.pubmatic.sdk.nativead.POBNativeAdListener

internal class PubMaticNativeAd(private val nativeAd: POBNativeAd) : NativeAd(), POBNativeAdListener {

    init {
        headline = nativeAd.title?.title
        body = nativeAd.description?.value
        advertiser = nativeAd.advertiser?.value
        callToAction = nativeAd.callToAction?.value
        price = nativeAd.price?.value
        // A rating whose text is not numeric becomes null instead of throwing.
        starRating = nativeAd.rating?.value?.toDoubleOrNull()
        iconUri = nativeAd.icon?.imageURL?.let { Uri.parse(it) }
        hasMediaContent = false
        hasVideoContent = false
        // Media content is flagged only when a main image exists. A 1200x628 image gives an aspect
        // ratio of about 1.91.
        nativeAd.mainImage?.let {
            mediaImageUri = Uri.parse(it.imageURL)
            mediaContentAspectRatio = it.width.toFloat() / it.height
            hasMediaContent = true
        }
    }

    // Ad choice icon view
    override fun createAdChoicesContentView(context: Context): View {
        return nativeAd.adInfoIcon
    }

    // Registers the clickable asset views, including the media view, with the PubMatic ad.
    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets,
        listener: AdCallback
    ) {
        val clickableViews = assets.clickableViews
        assets.mediaView?.let {
            clickableViews.add(it)
        }
        nativeAd.registerViewForInteraction(container, assets.clickableViews, this)
    }

    override fun onNativeAdLeavingApplication(ad: POBNativeAd) {
    }

    /**
     * Both click overloads report the same click, whatever the asset id.
     */
    override fun onNativeAdClicked(ad: POBNativeAd, assetId: String) {
        listener?.onAdClicked(this)
    }

    override fun onNativeAdClicked(ad: POBNativeAd) {
        listener?.onAdClicked(this)
    }

    override fun onNativeAdRendered(ad: POBNativeAd) {
    }

    override fun onNativeAdClosed(ad: POBNativeAd) {
        listener?.onAdClosed(this)
    }

    override fun onNativeAdOpened(ad: POBNativeAd) {
        listener?.onAdOpened(this)
    }

    override fun onNativeAdImpression(ad: POBNativeAd) {
        listener?.onAdImpression(this)
    }

    override fun onNativeAdRenderingFailed(ad: POBNativeAd, error: POBError) {
        listener?.onAdFailed(this, PubMaticErrorMapper.toAdError(error))
    }

    override fun destroy() {
        super.destroy()
        nativeAd.destroy()
    }
}
