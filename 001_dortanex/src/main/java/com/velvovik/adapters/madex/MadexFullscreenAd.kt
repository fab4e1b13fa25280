/*
 * Bridges one DSP interstitial or rewarded load. The load result goes to the request, and
 * showScreen asks DortanexCore to show by ad type and unit id. After that, show, click, close,
 * video and reward events go to the display listener.
 */
package com.velvovik.adapters.madex

import ads.AdError
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.FullScreenRequest
import com.velvovik.mediation.core.ShowableAd
import dortanex.tech.core.DortanexCore
import dortanex.tech.core.InterstitialListener
import dortanex.tech.core.RewardedListener
import dortanex.tech.dsp.unfiled.RequestInfo

/**
 * The DSP interstitial (ad type 1) or rewarded (ad type 3) listener for one load. Shows through
 * DortanexCore with the request's unit id.
 */
internal class MadexFullscreenAd(
    private val request: FullScreenRequest,
    private val adType: Int
) : BaseAd(), ShowableAd, AdHandler, InterstitialListener, RewardedListener {

    override fun showScreen(listener: AdCallback) {
        val activity = listener.findActivity(this)
        // Without an activity, the show fails with NOT_READY and DortanexCore is not called.
        if (activity == null) {
            listener.onAdFailed(this, AdError.NOT_READY)
        } else {
            DortanexCore.showAd(activity, adType, request.unitId)
        }
    }

    override fun onAdLoaded() {
        request.onAdLoaded(this)
    }

    override fun onAdLoadFailed(error: Throwable?, info: RequestInfo?) {
        request.onAdLoadFailed(MadexErrors.toAdError(error))
    }

    override fun onAdShown() {
        listener?.onAdImpression(this)
    }

    override fun onAdShowFailed(error: Throwable?) {
        listener?.onAdFailed(this, MadexErrors.toAdError(error))
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
        listener?.onAdClosed(this)
    }

    override fun onVideoStarted() {
        // Video start is reported as shown, while onAdShown above is reported as the impression.
        listener?.onAdShown(this)
    }

    override fun onVideoCompleted() {
        // The reward is granted on video completion, whichever ad type this handler was built
        // with.
        listener?.onAdRewarded(this)
    }
}
