/*
 * Wraps a HyBid banner view that is created and starts loading in the constructor, rendering a
 * supplied bid response or else loading by app token and unit id. The first load outcome goes to
 * the BannerRequest, which is then dropped, and impressions and clicks go to the BaseAd listener.
 * createView returns that same view, and destroy passes the view's teardown to SdkExecutor.
 */
package com.velvovik.adapters.verve

import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.ViewProvider
import com.velvovik.sdk.base.SdkExecutor
import net.pubnative.lite.sdk.HyBid
import net.pubnative.lite.sdk.models.AdSize
import net.pubnative.lite.sdk.views.HyBidAdView
import net.pubnative.lite.sdk.views.HyBidMRectAdView

internal class VerveBannerAd(request: BannerRequest) : BaseAd(), ViewProvider,
    HyBidAdView.Listener, AdHandler {

    private val adView: HyBidAdView
    private var loadCallback: BannerRequest? = request

    init {
        // Size type 2 uses the dedicated medium-rectangle view class instead of an AdSize.
        adView = if (request.adSizeType == 2)
            HyBidMRectAdView(request.context)
        else HyBidAdView(request.context, request.adSizeType.toAdSize())

        adView.layoutParams = request.layoutParams
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            adView.renderAd(bidResponse, this)
        } else {
            adView.load(HyBid.getAppToken(), request.unitId, this)
        }
    }

    // Size type 0 is the standard banner, 1 the leaderboard, 2 the medium rectangle
    private fun Int.toAdSize(): AdSize {
        // Any other value, such as 3 or -1, falls back to 300x50.
        return when (this) {
            0 -> AdSize.SIZE_320x50
            1 -> AdSize.SIZE_728x90
            2 -> AdSize.SIZE_300x250
            else -> AdSize.SIZE_300x50
        }
    }

    override fun createView(request: BannerRequest, listener: AdCallback): View {
        return adView
    }

    override fun destroy() {
        super.destroy()
        SdkExecutor.execute { adView.destroy() }
    }

    override fun onAdLoaded() {
        // The creative id is read from the view when the view reports that it has loaded.
        creativeId = adView.creativeId

        loadCallback?.onAdLoaded(this)
        loadCallback = null
    }

    override fun onAdLoadFailed(e: Throwable?) {
        loadCallback?.onAdLoadFailed(e.toAdError())
        loadCallback = null
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdClick() {
        listener?.onAdClicked(this)
    }
}
