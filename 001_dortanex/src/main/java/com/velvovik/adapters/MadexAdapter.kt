package com.velvovik.adapters

import ads.AdError
import com.velvovik.adapters.madex.MadexFullscreenAd
import com.velvovik.adapters.madex.MadexErrors
import com.velvovik.adapters.madex.MadexBannerAd
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.RewardedRequest
import dortanex.tech.core.InitializationListener
import dortanex.tech.core.DortanexCore
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity
import dortanex.tech.unfiled.AdException

class MadexAdapter : MediationAdapter(), InitializationListener {

    override fun getActivityClass(): Class<*> {
        return InterstitialAdActivity::class.java
    }

    override fun getAdapterVersion(): String = "1.7.7.0"

    override fun getMinSDKVersion(): String = DortanexCore.getSdkVersion()

    override fun getSDKVersion(): String = "1.7.7"

    override fun isInitialized(): Boolean = DortanexCore.isInitialized()

    override fun initAds(request: InitRequest) {
        // Your PublisherID.
        // If PublisherID is Empty - a default PublisherID is used.
        val publisherId = request.appId.ifEmpty { "00000000-0000-0000-0000-000000000000" }
        // A hyphenated UUID is 36 characters, 32 hex digits plus 4 hyphens. Any other length is
        // refused with code 10 before the SDK is touched.
        if (publisherId.length != 36) {
            request.onAdLoadFailed(AdError(10, "Publisher ID has invalid size"))
            return
        }

        // Receiving consents
        if (request.privacy.isUnderAge == true || request.privacy.ccpaStatus == true) {
            // Reached only when a privacy flag is exactly true. A null flag does not block.
            request.onAdLoadFailed(AdError(2, "Madex Ads does not provide monetization under the COPPA or CCPA restrictions."))
            return
        }
        DortanexCore.enableDebug(config.SdkSettings.debugMode)

        // CAS use this default endpoint
        val publisherUrl = request.getParameterString("endpoint") ?: "https://madex.world"
        // Missing endpoint or cabinet values fall back to the defaults, and LOCALE is always "en".
        val cabinet = request.getParameterString("cabinet") ?: "Madex"

        // Pass your particular endpoint
        DortanexCore.setCustomParams("PUBLISHER_URL", publisherUrl)

        DortanexCore.setCustomParams("CABINET", cabinet)
        DortanexCore.setCustomParams("LOCALE", "en")

        // Initialize The SSP Net Service.
        DortanexCore.initialize(publisherId, this)
    }

    override fun onInitializeSuccess() {
        initRequest.onSuccess()
    }

    /**
     * MadexErrors.logInitFailure runs first. A hostname-resolution failure keeps the SDK message
     * under code 2. Every other failure, including a null error, goes through MadexErrors.toAdError.
     */
    override fun onInitializeFailed(error: AdException?) {
        MadexErrors.logInitFailure(initRequest, error)
        val errorMessage = error?.message
        if (errorMessage != null && errorMessage.contains("No address associated with hostname")) {
            initRequest.onAdLoadFailed(AdError(2, errorMessage))
        } else {
            initRequest.onAdLoadFailed(MadexErrors.toAdError(error))
        }
    }

    override fun loadAd(request: BannerRequest): AdHandler? {
        // Banners under 50 dp high or 320 dp wide go to the base implementation instead of
        // this SDK.
        if (request.adSize.height < 50 || request.adSize.width < 320) {
            return super.loadAd(request)
        }

        // Without an activity this returns null and reports nothing.
        val activity = request.activity ?: return null

        // The banner type is used for both the check and the load, paired with the banner listener.
        // The listener is set before loadAd so the handler is in place for this load. A refused
        // check reports code 0 and returns null.
        if (DortanexCore.canLoadAd(DortanexCore.BANNER, request.unitId)) {
            val handler = MadexBannerAd(request)
            DortanexCore.setBannerListener(handler)
            DortanexCore.loadAd(activity, DortanexCore.BANNER, request.unitId)
            return handler
        } else {
            request.onAdLoadFailed(AdError(0, "Load rejected"))
        }
        return null
    }

    override fun loadAd(request: InterstitialRequest): AdHandler? {
        val activity = request.activity ?: return null
        // Same flow as the banner load, using the interstitial type and listener.
        if (DortanexCore.canLoadAd(DortanexCore.INTERSTITIAL, request.unitId)) {
            val handler = MadexFullscreenAd(request, DortanexCore.INTERSTITIAL)
            DortanexCore.setInterstitialListener(handler)
            DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, request.unitId)
            return handler
        } else {
            request.onAdLoadFailed(AdError(0, "Load rejected"))
        }
        return null
    }

    override fun loadAd(request: RewardedRequest): AdHandler? {
        val activity = request.activity ?: return null
        // Same flow again, using the rewarded type and listener.
        if (DortanexCore.canLoadAd(DortanexCore.REWARDED, request.unitId)) {
            val handler = MadexFullscreenAd(request, DortanexCore.REWARDED)
            DortanexCore.setRewardedListener(handler)
            DortanexCore.loadAd(activity, DortanexCore.REWARDED, request.unitId)
            return handler
        } else {
            request.onAdLoadFailed(AdError(0, "Load rejected"))
        }
        return null
    }

}
