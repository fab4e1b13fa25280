/*
 * Adapts a Mintegral bid to the mediation full-screen ad. The constructor builds one Mintegral
 * handler from the request's format and starts loading the bid response in it. Load callbacks
 * report once to the request and then drop it. Show-time callbacks go to the listener property
 * inherited from a supertype.
 */
package com.velvovik.adapters.mintegral

import ads.AdError
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.FullScreenRequest
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

/**
 * Serves both interstitial and rewarded: loads the won bid's token in the handler of the request's
 * format. A rewarded view that was watched to the end rewards before it closes.
 */
internal class MintegralFullScreenAd(request: FullScreenRequest, placement: String?) : BaseAd(), MediationAd,
    NewInterstitialListener, RewardVideoListener, AdHandler {

    /**
     * Non-null only until the first load result. Clearing it turns any later success or failure
     * callback into a no-op, so the request hears a single outcome.
     */
    private var loadCallback: FullScreenRequest? = request
    /**
     * Created only for REWARDED. Any other format leaves this null, and the next field then builds
     * an interstitial handler, so exactly one of the two exists.
     */
    private val rewardedAd = if (request.format == AdFormat.REWARDED)
        MBBidRewardVideoHandler(request.context, placement, request.unitId) else null
    private val interstitialAd = if (rewardedAd == null)
        MBBidNewInterstitialHandler(request.context, placement, request.unitId) else null

    /**
     * Each listener is set before loadFromBid so that no load callback can arrive unheard. The
     * null-safe calls run only on the handler that exists.
     */
    init {
        rewardedAd?.setRewardVideoListener(this)
        rewardedAd?.loadFromBid(request.bidResponse)
        interstitialAd?.setInterstitialVideoListener(this)
        interstitialAd?.loadFromBid(request.bidResponse)
    }

    /**
     * The listener passed here hears only the NOT_READY failure. Impression, reward and close go
     * to the inherited listener instead.
     */
    override fun showScreen(listener: AdCallback) {
        when {
            rewardedAd?.isBidReady == true -> rewardedAd.showFromBid()
            interstitialAd?.isBidReady == true -> interstitialAd.showFromBid()
            else -> listener.onAdFailed(this, AdError.NOT_READY)
        }
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds) {
        loadCallback?.onAdLoaded(this)
        loadCallback = null
    }

    /**
     * The resource-load callback counts as a load. Whichever of the two success or failure
     * callbacks comes first reports, and the rest find loadCallback null.
     */
    override fun onResourceLoadSuccess(ids: MBridgeIds) = onVideoLoadSuccess(ids)

    override fun onVideoLoadFail(ids: MBridgeIds, message: String?) {
        loadCallback?.onAdLoadFailed(message.asMediationError())
        loadCallback = null
    }

    override fun onResourceLoadFail(ids: MBridgeIds, message: String?) = onVideoLoadFail(ids, message)

    override fun onAdShow(ids: MBridgeIds) {
        listener?.onAdImpression(this)
    }

    /**
     * For an interstitial, the null rewardedAd check skips reading info.
     */
    override fun onAdClose(ids: MBridgeIds, info: RewardInfo) {
        if (rewardedAd != null && info.isCompleteView) listener?.onAdRewarded(this)
        listener?.onAdClosed(this)
    }
}
