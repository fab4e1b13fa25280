/*
 * Loads an Ogury rewarded ad for a rewarded request and shows it on demand, with an extra reward
 * callback. The constructor sets this object as listener. It then reports success immediately if
 * the SDK ad is already loaded, or otherwise starts a load with the request's bid response. The
 * request gets at most one load outcome and is cleared afterwards. Later show errors, closes,
 * clicks, rewards and impressions go to the BaseAd listener.
 */
package com.velvovik.adapters.ogury

import ads.AdError
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.RewardedRequest
import com.velvovik.mediation.core.ScreenProvider
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryReward
import com.ogury.ad.OguryRewardedAd
import com.ogury.ad.OguryRewardedAdListener
import com.ogury.ad.common.OguryMediation

internal class OguryRewarded(
    request: RewardedRequest,
    mediation: OguryMediation
) : BaseAd(), OguryRewardedAdListener, ScreenProvider, AdHandler {

    private var request: RewardedRequest? = request
    private val rewardedAd: OguryRewardedAd =
        OguryRewardedAd(request.context, request.unitId, mediation)

    init {
        rewardedAd.setListener(this)
        if (rewardedAd.isLoaded) {
            request.onAdLoaded(this)
        } else {
            rewardedAd.load(request.bidResponse)
        }
    }

    override fun showScreen(listener: AdCallback) {
        if (rewardedAd.isLoaded) {
            rewardedAd.show()
            listener.onAdOpened(this)
        } else {
            // Showing before the ad is loaded fails with NOT_READY and never calls show().
            listener.onAdFailed(this, AdError.NOT_READY)
        }
    }

    override fun onAdLoaded(ad: OguryRewardedAd) {
        request?.onAdLoaded(this)
        request = null
    }

    override fun onAdError(ad: OguryRewardedAd, error: OguryAdError) {
        if (error.type == OguryAdError.Type.SHOW_ERROR) {
            listener?.onAdFailed(this, error.toMediationError())
        } else {
            request?.onAdLoadFailed(error.toMediationError())
            request = null
        }
    }

    override fun onAdClosed(ad: OguryRewardedAd) {
        listener?.onAdClosed(this)
    }

    override fun onAdClicked(ad: OguryRewardedAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdRewarded(ad: OguryRewardedAd, reward: OguryReward) {
        // The reward details are not passed on, so only the fact of the reward reaches the
        // listener.
        listener?.onAdRewarded(this)
    }

    override fun onAdImpression(ad: OguryRewardedAd) {
        listener?.onAdImpression(this)
    }
}
