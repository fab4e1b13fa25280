/*
 * Initializes Unity Ads with this adapter as its listener. Banners and full-screen ads load
 * through a fresh UnityBannerAd or UnityInterstitialAd; no handler is returned, so those objects
 * report to the request themselves.
 */
package com.velvovik.adapters

import ads.AdError
import com.velvovik.adapters.unity.UnityBannerAd
import com.velvovik.adapters.unity.UnityInterstitialAd
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.RewardedRequest
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

class UnityAdapter : MediationAdapter(), IUnityAdsInitializationListener {

    override fun initAds(request: InitRequest) {
        // The false argument turns Unity Ads test mode off. A null app key returns before
        // initialize is called.
        UnityAds.initialize(request.context, request.requireAppKey() ?: return, false, this)
    }

    override fun onInitializationComplete() {
        initRequest.onSuccess()
    }

    override fun onInitializationFailed(message: String?) {
        // The failure message is kept, but the code is fixed at 7 whatever Unity reports.
        initRequest.onAdLoadFailed(AdError(7, message))
    }

    override fun loadAd(request: BannerRequest): AdHandler? {
        UnityBannerAd().load(request)
        return null
    }

    // The interstitial class serves rewarded too: it rewards when the show completes.
    override fun loadAd(request: InterstitialRequest): AdHandler? {
        UnityInterstitialAd().load(request)
        return null
    }

    override fun loadAd(request: RewardedRequest): AdHandler? {
        UnityInterstitialAd().load(request)
        return null
    }
}
