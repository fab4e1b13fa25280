/*
 * Defines the hooks a network adapter overrides: init, per-format loads, bid fetch, signal
 * collection and metadata. Each default load and fetchAdBid fails the request at once through
 * onAdLoadFailed and returns a null handle. collectSignals fails its request the same way. The
 * error message names the concrete adapter class.
 */
package com.velvovik.mediation.core

import ads.AdError
import com.velvovik.mediation.ConsentInfo

/**
 * Base of the network adapters. The core sets initRequest before initAds; a format the adapter
 * does not override fails with code 10.
 */
abstract class MediationAdapter {

    /**
     * lateinit, so reading it before the core sets it throws UninitializedPropertyAccessException.
     */
    lateinit var initRequest: InitRequest

    open fun getActivityClass(): Class<*>? = null

    open fun getAdapterVersion(): String = ""

    open fun getSDKVersion(): String = ""

    open fun getMinSDKVersion(): String? = null

    /**
     * Defaults to false until an adapter overrides it.
     */
    open fun isInitialized(): Boolean = false

    /** A mask of 1 shl format.index(), plus bit 10. */
    open fun supportBidding(): Int = 0

    open fun onUserPrivacyChanged(privacy: ConsentInfo) {}

    open fun migrateToMediation(sourceId: Int) {}

    abstract fun initAds(request: InitRequest)

    open fun loadAd(request: BannerRequest): AdHandler? = notSupported(request)

    open fun loadAd(request: InterstitialRequest): AdHandler? = notSupported(request)

    open fun loadAd(request: RewardedRequest): AdHandler? = notSupported(request)

    open fun loadAd(request: AppOpenRequest): AdHandler? = notSupported(request)

    open fun loadAd(request: NativeRequest): AdHandler? = notSupported(request)

    open fun fetchAdBid(request: AdRequest): AdHandler? = notSupported(request)

    open fun collectSignals(request: SignalRequest) {
        request.onAdLoadFailed(notSupportedError())
    }

    private fun notSupported(request: AdRequest): AdHandler? {
        request.onAdLoadFailed(notSupportedError())
        return null
    }

    /**
     * Example: in a subclass named FooAdapter the message reads "Not supported by FooAdapter".
     */
    private fun notSupportedError() = AdError(10, "Not supported by ${javaClass.simpleName}")
}
