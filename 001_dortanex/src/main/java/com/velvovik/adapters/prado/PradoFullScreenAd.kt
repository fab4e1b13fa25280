/*
 * Serves as the shared Prado callback for both interstitial and rewarded ads and turns either one
 * into a single mediation ad that can be shown. The first load callback stores the loaded ad and
 * answers the full-screen request once. Show-phase events (shown, impression, close, reward, show
 * failure) go to the inherited listener, with Prado errors mapped through PradoErrorMapper.
 * showScreen works only after a successful load and before destroy.
 */
package com.velvovik.adapters.prado

import co.galvodex.ads.fullscreen.interstitial.PradoInterstitialAd
import co.galvodex.ads.fullscreen.interstitial.PradoInterstitialAdCallback
import co.galvodex.ads.fullscreen.rewarded.PradoRewardedAd
import co.galvodex.ads.fullscreen.rewarded.PradoRewardedAdCallback
import co.galvodex.sdk.PradoError
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.FullScreenRequest
import com.velvovik.mediation.core.LoadableAd
import com.velvovik.mediation.core.ShowableAd
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAd
import ads.AdError

internal class PradoFullScreenAd(request: FullScreenRequest) : PradoInterstitialAdCallback,
    PradoRewardedAdCallback, LoadableAd(), ShowableAd {

    /**
     * Stays non-null only until the first load result; clearing it keeps a second load callback
     * from answering the request again.
     */
    private var request: FullScreenRequest? = request
    private var fullScreenAd: KPFullScreenAd? = null

    /**
     * Example: before any load callback fullScreenAd is null, so null != true makes this return
     * true even when the base check is false.
     */
    override fun isExpired(): Boolean {
        return super.isExpired() || fullScreenAd?.isLoaded() != true
    }

    override fun destroy() {
        super.destroy()
        fullScreenAd = null
    }

    override fun onAdLoaded(interstitial: PradoInterstitialAd) {
        fullScreenAd = interstitial
        request?.onAdLoaded(this)
        request = null
    }

    override fun onAdFailedToLoad(error: PradoError) {
        request?.onAdLoadFailed(PradoErrorMapper.toAdError(error))
        request = null
    }

    override fun onAdClosed(interstitial: PradoInterstitialAd) {
        listener?.onAdClosed(this)
    }

    override fun onAdImpression(interstitial: PradoInterstitialAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdShown(interstitial: PradoInterstitialAd) {
        listener?.onAdShown(this)
    }

    override fun onAdFailedToShow(interstitial: PradoInterstitialAd, error: PradoError) {
        listener?.onAdFailed(this, PradoErrorMapper.toAdError(error))
    }

    override fun onRewardReceived(rewardedAd: PradoRewardedAd) {
        listener?.onAdRewarded(this)
    }

    override fun onAdLoaded(rewardedAd: PradoRewardedAd) {
        fullScreenAd = rewardedAd
        request?.onAdLoaded(this)
        request = null
    }

    override fun onAdClosed(rewardedAd: PradoRewardedAd) {
        listener?.onAdClosed(this)
    }

    override fun onAdImpression(rewardedAd: PradoRewardedAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdShown(rewardedAd: PradoRewardedAd) {
        listener?.onAdShown(this)
    }

    override fun onAdFailedToShow(rewardedAd: PradoRewardedAd, error: PradoError) {
        listener?.onAdFailed(this, PradoErrorMapper.toAdError(error))
    }

    override fun showScreen(listener: AdCallback) {
        // Copied to a local so that the null check and isLoaded apply to the same instance the
        // mutable field held.
        val fullScreenAd = fullScreenAd
        if (fullScreenAd != null && fullScreenAd.isLoaded()) {
            fullScreenAd.show()
        } else {
            // The failure goes to the passed listener, not the inherited one, and uses the
            // NOT_READY error.
            listener.onAdFailed(this, AdError.NOT_READY)
        }
    }

}
