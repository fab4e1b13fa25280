/*
 * Builds a Mintegral banner view in the constructor, sized from the request and bound to the
 * placement and unit id, then loads the bid response into it. The result reaches the request once,
 * and impressions go to the listener.
 */
package com.velvovik.adapters.mintegral

import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.ViewProvider
import com.velvovik.sdk.base.SdkExecutor
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

/**
 * Loads the won bid's token in a banner view of the request's size.
 */
internal class MintegralBannerAd(request: BannerRequest, placement: String?) : BaseAd(), ViewProvider,
    BannerAdListener, AdHandler {

    private val adView = MBBannerView(request.context)
    private var loadCallback: BannerRequest? = request

    init {
        adView.layoutParams = request.layoutParams
        // The size type is paired with the request's own width and height, so a 320 by 50 request
        // gives a 320 by 50 banner size. A null placement is passed on as is.
        adView.init(BannerSize(BannerSize.DEV_SET_TYPE, request.adSize.width, request.adSize.height), placement, request.unitId)
        adView.setBannerAdListener(this)
        adView.loadFromBid(request.bidResponse)
    }

    override fun createView(request: BannerRequest, listener: AdCallback): View {
        return adView
    }

    override fun destroy() {
        super.destroy()
        // The view is released through SdkExecutor after the base cleanup.
        SdkExecutor.execute { adView.release() }
    }

    override fun onLoadSuccessed(ids: MBridgeIds) {
        loadCallback?.onAdLoaded(this)
        // Cleared so that a later success or failure is not reported again.
        loadCallback = null
    }

    override fun onLoadFailed(ids: MBridgeIds, message: String?) {
        loadCallback?.onAdLoadFailed(message.asMediationError())
        loadCallback = null
    }

    override fun onLogImpression(ids: MBridgeIds) {
        listener?.onAdImpression(this)
    }
}
