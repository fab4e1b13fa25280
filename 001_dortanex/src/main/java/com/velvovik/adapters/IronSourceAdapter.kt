/*
 * Adapts LevelPlay interstitial and rewarded ads to the mediation requests. Init starts LevelPlay
 * with the request's app key. Each load registers the request, builds a LevelPlay ad and returns
 * an IronSourceAd that serves as both its listener and the mediation handler.
 */
package com.velvovik.adapters

import com.velvovik.adapters.ironsource.IronSourceAd
import com.velvovik.adapters.ironsource.core.IronSourceAdapterRegistry
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.RewardedRequest
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

/**
 * Loads through LevelPlay. Registering first lets a Core line of the LevelPlay waterfall load a
 * core ad through IronSourceBridge.
 */
class IronSourceAdapter : MediationAdapter() {

    override fun initAds(request: InitRequest) {
        // When requireAppKey gives null, the method returns without starting LevelPlay and without
        // calling onSuccess here.
        LevelPlay.init(request.context, request.requireAppKey() ?: return) {
            request.onSuccess()
        }
    }

    override fun loadAd(request: InterstitialRequest): AdHandler? {
        IronSourceAdapterRegistry.registerAdapter(request)
        val levelPlayAd = LevelPlayInterstitialAd(request.unitId)
        // The bound showAd reference ties the handler to this one LevelPlay ad. The listener is
        // set before loadAd, so no load event can arrive unheard.
        return IronSourceAd(request, levelPlayAd::showAd).also {
            levelPlayAd.setListener(it)
            levelPlayAd.loadAd()
        }
    }

    override fun loadAd(request: RewardedRequest): AdHandler? {
        IronSourceAdapterRegistry.registerAdapter(request)
        val levelPlayAd = LevelPlayRewardedAd(request.unitId)
        return IronSourceAd(request, levelPlayAd::showAd).also {
            levelPlayAd.setListener(it)
            levelPlayAd.loadAd()
        }
    }
}
