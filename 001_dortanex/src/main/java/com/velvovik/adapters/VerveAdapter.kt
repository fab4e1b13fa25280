/*
 * Starts HyBid with the app key and the application. It builds one Verve handler per banner,
 * interstitial or rewarded request, and each handler is returned at once.
 */
package com.velvovik.adapters

import android.app.Application
import ads.AdError
import com.velvovik.adapters.verve.VerveBannerAd
import com.velvovik.adapters.verve.VerveInterstitialAd
import com.velvovik.adapters.verve.VerveRewardedAd
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.RewardedRequest
import net.pubnative.lite.sdk.HyBid

class VerveAdapter : MediationAdapter(), HyBid.InitialisationListener {

    override fun initAds(request: InitRequest) {
        // HyBid takes an Application, so the context's application context is cast to one. A null
        // app key returns before HyBid starts.
        HyBid.initialize(request.requireAppKey() ?: return, request.context.applicationContext as Application, this)
    }

    override fun onInitialisationFinished(success: Boolean) {
        // A false result carries no detail, so it maps to NOT_INITIALIZED.
        if (success) initRequest.onSuccess() else initRequest.onAdLoadFailed(AdError.NOT_INITIALIZED)
    }

    override fun loadAd(request: BannerRequest): AdHandler = VerveBannerAd(request)

    override fun loadAd(request: InterstitialRequest): AdHandler = VerveInterstitialAd(request)

    override fun loadAd(request: RewardedRequest): AdHandler = VerveRewardedAd(request)
}
