/*
 * Adapts a Unity Ads BannerView to the mediation banner contract. load builds the view for the
 * requested size type, tags the load with a random object id and any bid markup, and registers
 * this class as the view's listener. The first load outcome goes to the stored BannerRequest,
 * which is then cleared, while clicks and shows go to the BaseAd listener. createView hands back
 * the view that load built, so load has to run before createView.
 */
package com.velvovik.adapters.unity

import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdLifecycle
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.ViewProvider
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import ads.AdError
import java.util.UUID

internal class UnityBannerAd : BaseAd(), ViewProvider, AdLifecycle, BannerView.IListener {

    private var bannerView: BannerView? = null
    private var loadCallback: BannerRequest? = null

    override fun createView(request: BannerRequest, listener: AdCallback): View {
        return bannerView!!
    }

    override fun destroy() {
        super.destroy()
        bannerView?.also {
            // The field is cleared before the view is destroyed, so a second destroy call finds
            // null and does nothing.
            bannerView = null
            it.destroy()
        }
    }

    override fun load(request: AdRequest) {
        // Without an activity, no view is built and nothing is reported.
        val activity = request.activity ?: return
        val banner = request.bannerRequest
        loadCallback = banner

        // Size type 1 is the 728x90 leaderboard, 2 the 300x250 rectangle
        val view = BannerView(
            activity, request.unitId, when (banner.adSizeType) {
                1 -> UnityBannerSize.leaderboard
                2 -> UnityBannerSize(300, 250)
                else -> UnityBannerSize.standard
            }
        )
        bannerView = view
        view.listener = this

        // A fresh UUID becomes both this ad's creativeId and the SDK object id, so each load
        // carries its own id.
        creativeId = UUID.randomUUID().toString()
        val options = UnityAdsLoadOptions()
        request.bidResponse?.also { options.adMarkup = it }
        options.objectId = creativeId
        view.load(options)
    }

    override fun onBannerLoaded(view: BannerView?) {
        loadCallback?.onAdLoaded(this)
        // Dropping the callback keeps any later SDK event from reporting a load result again.
        loadCallback = null
    }

    override fun onBannerFailedToLoad(view: BannerView?, info: BannerErrorInfo?) {
        loadCallback?.onAdLoadFailed(
            if (info?.errorCode == BannerErrorCode.NO_FILL) AdError.NO_FILL
            else AdError(0, info?.errorMessage)
        )
        loadCallback = null
    }

    override fun onBannerClick(view: BannerView?) {
        listener?.onAdClicked(this)
    }

    override fun onBannerLeftApplication(view: BannerView?) {
    }

    override fun onBannerShown(view: BannerView?) {
        listener?.onAdImpression(this)
    }
}
