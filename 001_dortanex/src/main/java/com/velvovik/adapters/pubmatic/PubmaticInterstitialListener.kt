/*
 * Bridges one PubMatic interstitial's events to mediation for a single bid loader. The first
 * successful load wraps the interstitial in a PubmaticBidAd, copies the loader's bid info onto it
 * and answers the loader's full-screen request. After that, open, show-failure, click, close and
 * expiry events go to the wrapped ad's listener, with open reported as an impression.
 */
package com.velvovik.adapters.pubmatic

import com.velvovik.mediation.core.AdInfo
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial

class PubmaticInterstitialListener(loader: PubmaticBidLoader) : POBInterstitial.POBInterstitialListener() {

    /**
     * Cleared by the first load result, so any later load or failure callback is ignored.
     */
    private var bidLoader: PubmaticBidLoader? = loader
    private var currentAd: AdInfo? = null

    override fun onAdReceived(ad: POBInterstitial) {
        val loader = bidLoader ?: return
        bidLoader = null

        val request = loader.request?.fullScreenRequest ?: return
        val newAd = PubmaticBidAd(ad)
        loader.applyBidInfo(newAd)
        currentAd = newAd
        request.onAdLoaded(newAd)
    }

    override fun onAdFailedToLoad(ad: POBInterstitial, error: POBError) {
        bidLoader?.onBidFailed(ad, error)
        bidLoader = null
    }

    override fun onAdOpened(ad: POBInterstitial) {
        currentAd?.listener?.onAdImpression(currentAd!!)
    }

    override fun onAdImpression(ad: POBInterstitial) {
    }

    override fun onAdFailedToShow(ad: POBInterstitial, error: POBError) {
        currentAd?.listener?.onAdFailed(currentAd!!, PubMaticErrorMapper.toAdError(error))
    }

    override fun onAdClicked(ad: POBInterstitial) {
        currentAd?.listener?.onAdClicked(currentAd!!)
    }

    override fun onAdClosed(ad: POBInterstitial) {
        currentAd?.listener?.onAdClosed(currentAd!!)
    }

    override fun onAdExpired(ad: POBInterstitial) {
        currentAd?.listener?.onAdExpired(currentAd!!)
    }

}
