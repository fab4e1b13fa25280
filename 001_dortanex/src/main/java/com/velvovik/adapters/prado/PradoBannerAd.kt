/*
 * Loads a Prado banner as soon as it is built, reports the result once to the banner request, and
 * then gives mediation that same view. Prado callbacks come back to this object. The first load
 * result answers the request and clears it, and later events such as impressions and show failures
 * go to the inherited listener.
 */
package com.velvovik.adapters.prado

import android.app.Activity
import android.view.View
import co.galvodex.ads.banners.PradoBannerAdCallback
import co.galvodex.ads.banners.PradoBannerView
import co.galvodex.rtb.PradoBid
import co.galvodex.sdk.PradoError
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.LoadableAd
import com.velvovik.mediation.core.ViewProvider

internal class PradoBannerAd(request: BannerRequest, activity: Activity) : PradoBannerAdCallback,
    LoadableAd(), ViewProvider {

    private val bannerView = PradoBannerView(activity).apply {
        layoutParams = request.layoutParams
        setLayoutWithoutShowing()
        setBannerCallback(this@PradoBannerAd)
        isAutoShow = true
    }
    private var request: BannerRequest? = request

    init {
        val creativeAd = request.bidResponse
        // With a bid response, the view loads that bid's creative; without one, it runs a plain
        // load.
        if (creativeAd != null) {
            bannerView.load(PradoBid(creativeAd))
        } else {
            bannerView.load()
        }
    }

    override fun destroy() {
        super.destroy()
        bannerView.close()
    }

    override fun onAdLoaded() {
        request?.onAdLoaded(this)
        request = null
    }

    override fun onAdFailedToLoad(error: PradoError) {
        request?.onAdLoadFailed(PradoErrorMapper.toAdError(error))
        request = null
    }

    /**
     * A show failure also answers the request if it is still pending, and only then notifies the
     * listener.
     */
    override fun onAdFailedToShow(error: PradoError) {
        val adError = PradoErrorMapper.toAdError(error)
        request?.onAdLoadFailed(adError)
        request = null
        listener?.onAdFailed(this, adError)
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdClosed() {
        // Not handled
    }

    override fun onAdShown() {
        // Not handled
    }

    override fun createView(request: BannerRequest, listener: AdCallback): View {
        return bannerView
    }

}
