package com.velvovik.adapters.ironsource

import ads.AdError
import android.app.Activity
import com.velvovik.adapters.ironsource.core.IronSourceAdapterRegistry
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.ShowableAd
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

/**
 * One LevelPlay interstitial or rewarded ad: it hears the load, reports it once to the request and
 * forwards the show events to its listener.
 */
internal class IronSourceAd(
    private var request: AdRequest?,
    private val showAd: (Activity) -> Unit
) : BaseAd(), ShowableAd, AdHandler, LevelPlayInterstitialAdListener, LevelPlayRewardedAdListener {

    // When a core ad won the LevelPlay waterfall, that ad is the one reported.
    override fun onAdLoaded(info: LevelPlayAdInfo) {
        val request = request ?: return
        this.request = null
        request.onAdLoaded(IronSourceAdapterRegistry.applyAdInfo(this, request, info) ?: this)
    }

    override fun onAdLoadFailed(error: String) {
        val request = request ?: return
        this.request = null
        IronSourceAdapterRegistry.releaseAdapter(request.unitId)
        request.onAdLoadFailed(AdError(0, error))
    }

    override fun showScreen(listener: AdCallback) {
        val activity = listener.findActivity(this)
        if (activity == null) {
            listener.onAdFailed(this, AdError.NOT_READY)
        } else {
            showAd(activity)
        }
    }

    override fun onAdDisplayed(info: LevelPlayAdInfo) {
        listener?.onAdImpression(this)
    }

    override fun onAdRewarded(info: LevelPlayAdInfo) {
        listener?.onAdRewarded(this)
    }

    override fun onAdClosed(info: LevelPlayAdInfo) {
        listener?.onAdClosed(this)
    }
}
