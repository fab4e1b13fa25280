/*
 * Plugs the Maticoo SDK into the mediation layer. initAds checks the app key and the under-age
 * flag, pushes consent, and starts MaticooAds with this adapter as the InitCallback. Its onSuccess
 * and onError then report back on initRequest. Each loadAd builds a format-specific handler from
 * the request. Splash, interstitial and rewarded register the shared localExtras map per unit id
 * on the SDK class first, while banner and native receive the map directly. collectSignals
 * supplies the bidding token for a numeric unit id.
 */
package com.velvovik.adapters

import ads.AdError
import com.velvovik.adapters.maticoo.MaticooInterstitial
import com.velvovik.adapters.maticoo.MaticooNative
import com.velvovik.adapters.maticoo.MaticooRewarded
import com.velvovik.adapters.maticoo.MaticooSplash
import com.velvovik.adapters.maticoo.MaticooBanner
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.SignalRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.AppOpenRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.mediation.core.RewardedRequest
import com.maticoo.sdk.InitConfiguration
import com.maticoo.sdk.ad.interstitial.InterstitialAd
import com.maticoo.sdk.ad.splash.SplashAd
import com.maticoo.sdk.ad.video.RewardedVideoAd
import com.maticoo.sdk.core.InitCallback
import com.maticoo.sdk.core.MaticooAds
import com.maticoo.sdk.core.imp.interstitial.InterstitialAdActivity
import com.maticoo.sdk.utils.error.InternalError

class MaticooAdapter : MediationAdapter(), InitCallback {

    override fun getActivityClass(): Class<*> {
        return InterstitialAdActivity::class.java
    }

    /**
     * The same single-entry map goes to every ad format and to the init configuration, so changing
     * it changes what the SDK receives everywhere.
     */
    private val localExtras = mapOf("mediation" to "cas.ai")

    override fun getAdapterVersion(): String = "1.8.6.3"
    override fun getMinSDKVersion(): String = "1.8.6.3"
    override fun getSDKVersion(): String = MaticooAds.getSDKVersion()

    override fun supportBidding(): Int = 1135

    override fun collectSignals(request: SignalRequest) {
        // A unit id that is not a number fails with code 10, and no token is requested.
        if (request.unitId.toLongOrNull() == null) {
            request.onAdLoadFailed(AdError(10, "Invalid AdUnit id"))
            return
        }
        val biddingToken = MaticooAds.getBiddingToken(request.unitId, request.timestamp)
        // A null token is still reported as success, as an empty string.
        request.onSuccess(biddingToken ?: "")
    }

    override fun loadAd(request: AppOpenRequest): AdHandler {
        // Extras are registered under the unit id before MaticooSplash is created; the
        // interstitial and rewarded loads follow the same order.
        SplashAd.setLocalExtra(request.unitId, localExtras)
        return MaticooSplash(request)
    }

    override fun loadAd(request: BannerRequest): AdHandler? {
        // Requests with a height under 50 use the base implementation.
        if (request.adSize.height < 50) return super.loadAd(request)
        return MaticooBanner(request, localExtras)
    }

    override fun loadAd(request: InterstitialRequest): AdHandler {
        InterstitialAd.setLocalExtra(request.unitId, localExtras)
        return MaticooInterstitial(request)
    }

    override fun loadAd(request: RewardedRequest): AdHandler {
        RewardedVideoAd.setLocalExtra(request.unitId, localExtras)
        return MaticooRewarded(request)
    }

    override fun loadAd(request: NativeRequest): AdHandler {
        return MaticooNative(request, localExtras)
    }

    override fun isInitialized(): Boolean = MaticooAds.isInit()

    override fun initAds(request: InitRequest) {
        val appKey = request.requireAppKey() ?: return
        // Only a key of exactly 64 characters goes on; a 63- or 65-character key fails with code
        // 10.
        if (appKey.length != 64) {
            request.onAdLoadFailed(AdError(10, "Invalid AppId"))
            return
        }
        // Only an explicit true blocks; null or false continue to consent and init.
        if (request.privacy.isUnderAge == true) {
            request.onAdLoadFailed(AdError(2, "Blocked under COPPA restrictions"))
            return
        }
        // Consent is applied before MaticooAds.init, so the flags are set before the SDK starts.
        onUserPrivacyChanged(request.privacy)

        val config = InitConfiguration.Builder().appKey(appKey)
                .logEnable(config.SdkSettings.debugMode)
                .localExtra(localExtras)
                .build()
        MaticooAds.init(request.context, config, this)
    }

    override fun onSuccess() {
        initRequest.onSuccess()
    }

    override fun onError(error: InternalError) {
        initRequest.onAdLoadFailed(com.velvovik.adapters.maticoo.MaticooErrors.toAdError(error))
    }

    override fun onUserPrivacyChanged(privacy: com.velvovik.mediation.ConsentInfo) {
        // Each setter runs only when its value is non-null, so a missing value skips that call;
        // ccpaStatus is passed as is, not inverted.
        privacy.getPurposeConsent(27)?.let { MaticooAds.setGDPRConsent(it) }
        privacy.ccpaStatus?.let { MaticooAds.setDoNotTrackStatus(it) }
    }

}
