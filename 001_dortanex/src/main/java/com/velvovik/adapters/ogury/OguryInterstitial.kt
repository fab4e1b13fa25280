/*
 * Loads an Ogury interstitial for an interstitial request and shows it on demand. The constructor
 * attaches this object as listener. It then reports success at once if the SDK ad is already
 * loaded, or otherwise starts a load with the request's bid response. The request receives at most
 * one load outcome and is then cleared. Show errors, closes, clicks and impressions go to the
 * BaseAd listener.
 */
package com.velvovik.adapters.ogury

import ads.AdError
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.ScreenProvider
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryInterstitialAd
import com.ogury.ad.OguryInterstitialAdListener
import com.ogury.ad.common.OguryMediation

internal class OguryInterstitial(
    request: InterstitialRequest,
    mediation: OguryMediation
) : BaseAd(), OguryInterstitialAdListener, ScreenProvider, AdHandler {

    private var request: InterstitialRequest? = request
    private val interstitialAd: OguryInterstitialAd =
        OguryInterstitialAd(request.context, request.unitId, mediation)

    init {
        interstitialAd.setListener(this)
        // The already-loaded case calls the request synchronously, before the constructor has
        // returned.
        if (interstitialAd.isLoaded) {
            request.onAdLoaded(this)
        } else {
            interstitialAd.load(request.bidResponse)
        }
    }

    override fun showScreen(listener: AdCallback) {
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
            // onAdOpened is sent right after show(), not from an SDK callback.
            listener.onAdOpened(this)
        } else {
            listener.onAdFailed(this, AdError.NOT_READY)
        }
    }

    override fun onAdLoaded(ad: OguryInterstitialAd) {
        request?.onAdLoaded(this)
        request = null
    }

    override fun onAdError(ad: OguryInterstitialAd, error: OguryAdError) {
        if (error.type == OguryAdError.Type.SHOW_ERROR) {
            listener?.onAdFailed(this, error.toMediationError())
        } else {
            request?.onAdLoadFailed(error.toMediationError())
            request = null
        }
    }

    override fun onAdClosed(ad: OguryInterstitialAd) {
        listener?.onAdClosed(this)
    }

    override fun onAdClicked(ad: OguryInterstitialAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdImpression(ad: OguryInterstitialAd) {
        listener?.onAdImpression(this)
    }
}
