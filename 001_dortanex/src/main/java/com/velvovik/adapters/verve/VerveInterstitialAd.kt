/*
 * Wraps a HyBid interstitial that is created and starts loading in the constructor. With a bid
 * response it is prepared from that markup; otherwise it loads by app token and unit id. The first
 * load outcome goes to the InterstitialRequest, which is then dropped. showScreen shows the ad
 * only when the SDK reports it ready, and click, impression and dismissal go to the BaseAd
 * listener.
 */
package com.velvovik.adapters.verve

import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.MediationAd
import net.pubnative.lite.sdk.HyBid
import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd
import ads.AdError

class VerveInterstitialAd(request: InterstitialRequest) :
    BaseAd(), MediationAd, HyBidInterstitialAd.Listener,
    AdHandler {

    private var interstitialAd: HyBidInterstitialAd?
    private var loadRequest: InterstitialRequest? = request

    init {
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            val ad = HyBidInterstitialAd(
                request.context,
                "",
                this
            )
            interstitialAd = ad
            ad.prepareAd(bidResponse)
        } else {
            val ad = HyBidInterstitialAd(
                request.context,
                HyBid.getAppToken(),
                request.unitId,
                this
            )
            interstitialAd = ad
            ad.load()
        }
    }

    override fun destroy() {
        super.destroy()
        interstitialAd?.destroy()
        // With the field null, a later showScreen sees isReady as null and reports NOT_READY.
        interstitialAd = null
    }

    override fun onInterstitialLoaded() {
        // creativeId is taken from the ad once it reports loaded.
        creativeId = interstitialAd?.creativeId
        loadRequest?.onAdLoaded(this)
        loadRequest = null
    }

    override fun showScreen(listener: AdCallback) {
        val ad = interstitialAd
        if (ad?.isReady == true) {
            ad.show()
        } else {
            listener.onAdFailed(this, AdError.NOT_READY)
        }
    }

    override fun onInterstitialLoadFailed(e: Throwable?) {
        loadRequest?.onAdLoadFailed(e.toAdError())
        loadRequest = null
        // A load failure also reaches any listener already attached, so it is reported on both
        // channels.
        listener?.onAdFailed(this, e.toAdError())
    }

    override fun onInterstitialClick() {
        listener?.onAdClicked(this)
    }

    override fun onInterstitialImpression() {
        listener?.onAdImpression(this)
    }

    override fun onInterstitialDismissed() {
        listener?.onAdClosed(this)
    }
}
