/*
 * Connects the Monetrix SDK to the mediation layer. initAds takes the app key, applies consent
 * flags, then calls Monetrix.initialize with this adapter as the listener. Its onInitSuccess and
 * onInitFail report back on initRequest. Banner, interstitial and rewarded loads each build a
 * placement request from the unit id and start a format-specific loader. That loader gets a new
 * MonetrixLoader as its callback, and the same MonetrixLoader is returned as the handler.
 * fetchAdBid routes bid fetches to those loads by format.
 */
package com.velvovik.adapters

import ads.AdError
import com.velvovik.adapters.monetrix.MonetrixLoader
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.RewardedRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.ConsentInfo
import com.velvovik.sdk.AdFormat
import com.monetrix.adsdk.Monetrix
import com.monetrix.adsdk.api.AdActivity
import com.monetrix.adsdk.api.InitConfig
import com.monetrix.adsdk.api.banner.BannerAdLoad
import com.monetrix.adsdk.api.banner.BannerAdLoader
import com.monetrix.adsdk.api.interstitial.InstlAdLoad
import com.monetrix.adsdk.api.interstitial.InstlAdLoader
import com.monetrix.adsdk.api.reward.RwdAdLoad
import com.monetrix.adsdk.api.reward.RwdAdLoader

class MonetrixAdapter : MediationAdapter(), Monetrix.InitListener {

    override fun getActivityClass(): Class<*>? {
        return AdActivity::class.java
    }

    override fun getAdapterVersion(): String = "1.2.0.0"

    override fun getSDKVersion(): String = Monetrix.getSDKVersionName()

    override fun supportBidding(): Int = 1063


    override fun initAds(request: InitRequest) {
        // A null app key ends init here without calling the SDK.
        val appId = request.requireAppKey() ?: return
        val config = InitConfig.Builder()
                .setAppId(appId)
                .build()
        // Consent is pushed before initialize, so the flags are set before the SDK starts.
        onUserPrivacyChanged(request.privacy)
        Monetrix.initialize(request.context, config, this)
    }

    override fun isInitialized(): Boolean = Monetrix.isInitialized()

    override fun onInitSuccess() {
        initRequest.onSuccess()
    }

    override fun onInitFail(code: Int, message: String?) {
        // The numeric code from the SDK is dropped; only the message, which may be null, reaches
        // AdError.
        initRequest.onAdLoadFailed(AdError(message))
    }


    override fun onUserPrivacyChanged(privacy: ConsentInfo) {
        privacy.isUnderAge.let {
            Monetrix.setDirectToChildFlag(initRequest.context, it)
        }
        // This flag and the CCPA flag are skipped when their value is null; the GDPR flag takes
        // purpose consent 33 as returned.
        privacy.getPurposeConsent(33)?.let {
            Monetrix.setGDPRFlag(initRequest.context, it)
        }
        // For example, a ccpaStatus of true sets the CCPA flag to false.
        privacy.ccpaStatus?.let {
            // The CCPA flag receives the inverse of ccpaStatus.
            Monetrix.setCCPAFlag(initRequest.context, !it)
        }
    }

    override fun loadAd(request: BannerRequest): AdHandler? {
        // When adSizeType is 3 the base implementation handles the request.
        if (request.adSizeType == 3) {
            return super.loadAd(request)
        }
        // For all three formats, the same MonetrixLoader serves as the load callback and the returned
        // handler.
        val result = MonetrixLoader(request)
        // The placement id is the request's unit id; no other load options are set.
        val loadRequest = BannerAdLoad.Builder()
                .withPlacementId(request.unitId)
                .build()
        // A new loader is built for each request and is not stored by the adapter; the caller
        // holds only the returned MonetrixLoader.
        BannerAdLoader.Builder()
                .withAdLoadCallback(result)
                .build()
                .loadAd(loadRequest)
        return result
    }

    override fun loadAd(request: InterstitialRequest): AdHandler {
        // Same pattern as the banner load, with the interstitial loader classes.
        val result = MonetrixLoader(request)
        val loadRequest = InstlAdLoad.Builder()
                .withPlacementId(request.unitId)
                .build()
        InstlAdLoader.Builder()
                .withAdLoadCallback(result)
                .build()
                .loadAd(loadRequest)
        return result
    }

    override fun loadAd(request: RewardedRequest): AdHandler {
        // Same pattern again, with the rewarded loader classes.
        val result = MonetrixLoader(request)
        val loadRequest = RwdAdLoad.Builder()
                .withPlacementId(request.unitId)
                .build()
        RwdAdLoader.Builder()
                .withAdLoadCallback(result)
                .build()
                .loadAd(loadRequest)
        return result
    }

    override fun fetchAdBid(request: AdRequest): AdHandler? {
        // When format.isBanner() is true the request goes to the banner loader. Otherwise the interstitial
        // and rewarded formats pick their loaders, and anything else uses the base fetch. Each cast needs the
        // request to be that subtype, or it throws ClassCastException.
        return if (request.format.isBanner()) loadAd(request as BannerRequest) else when (request.format) {
            // A format whose isBanner is true never reaches this branch, since that check comes
            // first.
            AdFormat.INTERSTITIAL -> loadAd(request as InterstitialRequest)
            AdFormat.REWARDED -> loadAd(request as RewardedRequest)
            else -> super.fetchAdBid(request)
        }
    }

}
