/*
 * Bridges PubMatic rewarded ad callbacks into the mediation load callback and ad listener. The
 * first onAdReceived or onAdFailedToLoad consumes the loader, so it sees one outcome. A received
 * ad is wrapped in a PubmaticBidAd, its bid info is applied, and it is stored. Later click, open,
 * close, expiry, impression, reward and show-failure callbacks reach that ad's listener only after
 * it is stored.
 */
package com.velvovik.adapters.pubmatic

import com.velvovik.mediation.core.AdInfo
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.core.POBReward
import com.pubmatic.sdk.rewardedad.POBRewardedAd

internal class PubMaticRewardedAdListener(
    private var loader: PubmaticBidLoader?
) : POBRewardedAd.POBRewardedAdListener() {

    private var loadedAd: AdInfo? = null

    override fun onAdClicked(ad: POBRewardedAd) {
        loadedAd?.let { it.listener?.onAdClicked(it) }
    }

    override fun onAdClosed(ad: POBRewardedAd) {
        loadedAd?.let { it.listener?.onAdClosed(it) }
    }

    override fun onAdExpired(ad: POBRewardedAd) {
        loadedAd?.let { it.listener?.onAdExpired(it) }
    }

    /**
     * Load failures go only to the loader, unlike show failures, which are mapped and sent to the
     * loaded ad's listener.
     */
    override fun onAdFailedToLoad(ad: POBRewardedAd, error: POBError) {
        loader?.onBidFailed(ad, error)
        loader = null
    }

    override fun onAdFailedToShow(ad: POBRewardedAd, error: POBError) {
        loadedAd?.let { it.listener?.onAdFailed(it, PubMaticErrorMapper.toAdError(error)) }
    }

    override fun onAdImpression(ad: POBRewardedAd) {
        loadedAd?.let { it.listener?.onAdImpression(it) }
    }

    override fun onAdOpened(ad: POBRewardedAd) {
        loadedAd?.let { it.listener?.onAdOpened(it) }
    }

    override fun onAdReceived(ad: POBRewardedAd) {
        val loader = loader ?: return
        this.loader = null
        val loadListener = loader.request?.loadCallback ?: return
        val bidAd = PubmaticBidAd(ad).also(loader::applyBidInfo)
        loadedAd = bidAd
        loadListener.onAdLoaded(bidAd)
    }

    override fun onReceiveReward(ad: POBRewardedAd, reward: POBReward) {
        loadedAd?.let { it.listener?.onAdRewarded(it) }
    }
}
