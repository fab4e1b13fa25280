/*
 * Wraps a HyBid rewarded ad that is created and starts loading in the constructor. It is prepared
 * from a bid response when one is given, and otherwise loads by app token and unit id. The first
 * load outcome goes to the RewardedRequest, which is then dropped. showScreen plays the ad only
 * when the SDK reports it ready and otherwise reports NOT_READY. Open, click, reward and close
 * events go to the BaseAd listener.
 */
package com.velvovik.adapters.verve

import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.RewardedRequest
import net.pubnative.lite.sdk.HyBid
import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd
import ads.AdError

class VerveRewardedAd(request: RewardedRequest) : BaseAd(), MediationAd,
    HyBidRewardedAd.Listener, AdHandler {

    private var rewardedAd: HyBidRewardedAd? = null
    private var loadRequest: RewardedRequest? = request

    init {
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            val ad = HyBidRewardedAd(
                request.context,
                "",
                this
            )
            rewardedAd = ad
            ad.prepareAd(bidResponse)
        } else {
            val ad = HyBidRewardedAd(
                request.context,
                HyBid.getAppToken(),
                request.unitId,
                this
            )
            rewardedAd = ad
            ad.load()
        }
    }

    override fun destroy() {
        super.destroy()
        rewardedAd?.destroy()
        // After this, showScreen finds no ad and reports NOT_READY.
        rewardedAd = null
    }

    override fun onRewardedLoaded() {
        // creativeId is taken from the ad once it reports loaded.
        creativeId = rewardedAd?.creativeId
        loadRequest?.onAdLoaded(this)
        loadRequest = null
    }

    override fun showScreen(listener: AdCallback) {
        val ad = rewardedAd
        if (ad?.isReady == true) {
            ad.show()
        } else {
            listener.onAdFailed(this, AdError.NOT_READY)
        }
    }

    override fun onRewardedLoadFailed(e: Throwable?) {
        loadRequest?.onAdLoadFailed(e.toAdError())
        loadRequest = null
        // Load failures also reach any listener that is already attached.
        listener?.onAdFailed(this, e.toAdError())
    }

    override fun onRewardedClick() {
        listener?.onAdClicked(this)
    }

    override fun onRewardedOpened() {
        listener?.onAdImpression(this)
    }

    override fun onRewardedClosed() {
        listener?.onAdClosed(this)
    }

    override fun onReward() {
        // The reward arrives on its own callback, separate from onAdClosed, so a close without
        // onReward forwards no reward.
        listener?.onAdRewarded(this)
    }
}
