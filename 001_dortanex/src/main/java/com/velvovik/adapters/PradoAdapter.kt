/*
 * Loads Prado banner, interstitial and rewarded ads, and init succeeds at once. No loadAd returns
 * a handler: the PradoBannerAd or PradoFullScreenAd built for the load reports the result to the
 * request itself.
 */
package com.velvovik.adapters

import ads.AdError
import co.galvodex.ads.fullscreen.interstitial.PradoInterstitialAd
import co.galvodex.ads.fullscreen.rewarded.PradoRewardedAd
import co.galvodex.rtb.PradoBid
import com.velvovik.adapters.prado.PradoBannerAd
import com.velvovik.adapters.prado.PradoFullScreenAd
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.RewardedRequest

class PradoAdapter : MediationAdapter() {

    // Prado needs no init call.
    override fun initAds(request: InitRequest) {
        request.onSuccess()
    }

    // The banner view needs an activity; the ad loads itself once built.
    override fun loadAd(request: BannerRequest): AdHandler? {
        val activity = request.activity
        if (activity == null) {
            request.onAdLoadFailed(AdError.NOT_READY)
        } else {
            PradoBannerAd(request, activity)
        }
        return null
    }

    override fun loadAd(request: InterstitialRequest): AdHandler? {
        // A bid response, when present, is wrapped as a PradoBid and passed to the load; without
        // one the bid is null and only the unit id identifies what to load.
        val bid = request.bidResponse?.let(::PradoBid)
        // PradoFullScreenAd is the load listener, and the request's activity is passed as it
        // stands.
        PradoInterstitialAd.load(request.activity, request.unitId, bid, PradoFullScreenAd(request))
        return null
    }

    override fun loadAd(request: RewardedRequest): AdHandler? {
        val bid = request.bidResponse?.let(::PradoBid)
        PradoRewardedAd.load(request.activity, request.unitId, bid, PradoFullScreenAd(request))
        return null
    }
}
