package com.velvovik.mediation

import ads.AdError
import ads.AdSize
import com.velvovik.internal.content.ContentRequest
import com.velvovik.internal.main.DefaultNetwork
import com.velvovik.internal.mediation.NetworkRegistry
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.AppOpenRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseNetworkAdapter
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.mediation.core.RewardedRequest
import com.velvovik.mediation.core.SignalRequest
import kotlin.reflect.KClass

/**
 * Adapter base that maps the per-network hooks (initialize, onPrivacyChanged, onNetworkInit) onto
 * the BaseNetworkAdapter overrides.
 */
abstract class NetworkAdapter : BaseNetworkAdapter() {

    open val adapterClass: KClass<out Any>
        get() = this::class
    override fun getActivityClass(): Class<*> = adapterClass.java
    open val minSdkVersionName: String
        get() = ""
    /**
     * An empty minSdkVersionName is reported as null, not as an empty string.
     */
    override fun getMinSDKVersion(): String? = minSdkVersionName.ifEmpty { null }
    open val biddingToken: String?
        get() = null
    open val sdkVersionName: String
        get() = ""
    override fun getSDKVersion(): String = sdkVersionName

    /**
     * Invoke to notify adapter that user privacy is updated.
     *
     * @param info Instance of interface [MediationPrivacy] with updated user privacy settings.
     */
    open fun onPrivacyChanged(info: MediationPrivacy) {}

    /**
     * Invoked to notify adapter that network info mapping is updated.
     *
     * @param info Instance of interface [MediationInfo] with actual data.
     */
    open fun onInfoChanged(info: MediationInfo) {}

    /**
     * Starts the network initialization.
     */
    override fun initAds(request: InitRequest) {
        // The default initialize() completes the request at once, so a subclass that overrides it
        // must report the outcome on initRequest itself.
        initialize()
    }

    /**
     * Called on migration to mediation.
     *
     * @param network Unique adapter network name.
     * @param sourceId Unique network ID from mediation type.
     * @param info Instance of interface [MediationInfo] with actual data.
     */
    open fun onNetworkInit(
        network: String,
        sourceId: Int,
        info: MediationInfo
    ) {
    }

    override fun supportBidding(): Int {
        return 1063
    }

    override fun onUserPrivacyChanged(privacy: UserPrivacy) {
        onPrivacyChanged(privacy)
    }

    override fun migrateToMediation(index: Int) {
        // The base migration runs first; the network name then comes from the registry entry for
        // the same index, and sourceId is always passed as 0.
        super.migrateToMediation(index)
        onNetworkInit(NetworkRegistry.getSource(index).sourceName, 0, DefaultNetwork.info)
    }

    /**
     * Reports a successful initialization by default.
     */
    open fun initialize() {
        // Reports success without waiting on any network SDK.
        initRequest.onSuccess()
    }

    /**
     * Implementing this method is optional.
     */
    open fun onInitFinished() {
    }

    /**
     * Creates banner agent.
     *
     * Not implemented by default.
     *
     * @param info  instance of interface [MediationInfo] with actual data.
     * @param adSize    the preferred size of the ad to load.
     */
    open fun createBanner(info: MediationInfo, adSize: AdSize): ViewAgent {
        TODO()
    }

    /**
     * Creates interstitial agent.
     *
     * Not implemented by default.
     *
     * @param info  instance of interface [MediationInfo] with actual data.
     */
    open fun createInterstitial(info: MediationInfo): FullscreenAgent {
        TODO()
    }

    /**
     * Creates a fullscreen agent.
     *
     * Not implemented by default.
     *
     * @param info  instance of interface [MediationInfo] with actual data.
     */
    open fun createAgent(info: MediationInfo): FullscreenAgent {
        TODO()
    }

    /**
     * Creates bidding agent.
     *
     * Implementing this method is optional.
     *
     * @param type Worker type of bidding.
     * @param info  instance of interface [MediationInfo] with actual data.
     * @param adSize The preferred size of the ad to load.
     * @return `null` by default.
     */
    open fun createBidding(
        type: Int,
        info: MediationInfo,
        adSize: AdSize?
    ): BiddingUnit? = null

    open fun createFullscreenAgent(info: NetworkInfo): AdAgent {
        throw NotImplementedError()
    }

    open fun createNativeAgent(info: NetworkInfo, size: AdSize): NativeAdAgent {
        throw NotImplementedError()
    }

    /** Each format's agent gets the request; it reports the load through it. */
    override fun loadAd(request: BannerRequest): AdHandler? {
        createBanner(infoOf(request), request.adSize).onLoadRequest(request)
        return null
    }

    override fun loadAd(request: InterstitialRequest): AdHandler? {
        createInterstitial(infoOf(request)).onLoadRequest(request)
        return null
    }

    override fun loadAd(request: RewardedRequest): AdHandler? {
        createAgent(infoOf(request)).onLoadRequest(request)
        return null
    }

    override fun loadAd(request: AppOpenRequest): AdHandler? {
        createFullscreenAgent(infoOf(request)).onLoadRequest(request)
        return null
    }

    override fun loadAd(request: NativeRequest): AdHandler? {
        createNativeAgent(infoOf(request), request.bannerRequest.adSize).onLoadRequest(request)
        return null
    }

    override fun collectSignals(request: SignalRequest) {
        val token = biddingToken
        if (token != null) request.onSuccess(token) else request.onAdLoadFailed(AdError(10, "No bidding token"))
    }

    private fun infoOf(request: AdRequest): NetworkInfo = (request as? ContentRequest)?.network ?: DefaultNetwork.info
}
