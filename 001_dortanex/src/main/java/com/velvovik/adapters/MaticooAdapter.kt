package com.velvovik.adapters

import ads.AdError
import com.velvovik.adapters.maticoo.a_2
import com.velvovik.adapters.maticoo.c_2
import com.velvovik.adapters.maticoo.d_2
import com.velvovik.adapters.maticoo.e_2
import com.velvovik.adapters.maticoo.g_2
import com.velvovik.mediation.core.f_2
import com.velvovik.mediation.core.j_2
import com.velvovik.mediation.core.l_2
import com.velvovik.mediation.core.m_2
import com.velvovik.mediation.core.o_2
import com.velvovik.mediation.core.p_2
import com.velvovik.mediation.core.q_2
import com.velvovik.mediation.core.s_2
import com.velvovik.mediation.core.u_2
import com.maticoo.sdk.InitConfiguration
import com.maticoo.sdk.ad.interstitial.InterstitialAd
import com.maticoo.sdk.ad.splash.SplashAd
import com.maticoo.sdk.ad.video.RewardedVideoAd
import com.maticoo.sdk.core.InitCallback
import com.maticoo.sdk.core.MaticooAds
import com.maticoo.sdk.core.imp.interstitial.InterstitialAdActivity
import com.maticoo.sdk.utils.error.InternalError

class MaticooAdapter : l_2(), InitCallback {

    override fun getActivityClass(): Class<*> {
        return InterstitialAdActivity::class.java
    }

    /**
     * The same map is passed to init and to every ad format below.
     */
    private val localExtras = mapOf("mediation" to "cas.ai")

    override fun getAdapterVersion(): String = "1.8.6.3"
    override fun getMinSDKVersion(): String = "1.8.6.3"
    override fun getSDKVersion(): String = MaticooAds.getSDKVersion()

    override fun supportBidding(): Int = 1135

    override fun collectSignals(request: j_2) {
        // A unit id that wf.o_2.t rejects fails with code 10, and no token is requested.
        if (wf.o_2.t(request.unitId) == null) {
            request.j0(AdError(10, "Invalid AdUnit id"))
            return
        }
        val biddingToken = MaticooAds.getBiddingToken(request.unitId, request.timestamp)
        // A null token is sent as an empty string, so onSuccess never receives null.
        request.onSuccess(biddingToken ?: "")
    }

    override fun loadAd(request: m_2): f_2 {
        // The extras are registered for this unit id before the handler is created.
        SplashAd.setLocalExtra(request.unitId, localExtras)
        return e_2(request)
    }

    override fun loadAd(request: o_2): f_2? {
        // Requests with c() under 50 use the base implementation.
        if (request.o0().c() < 50) return super.loadAd(request)
        return g_2(request, localExtras)
    }

    override fun loadAd(request: q_2): f_2 {
        InterstitialAd.setLocalExtra(request.unitId, localExtras)
        return a_2(request)
    }

    override fun loadAd(request: u_2): f_2 {
        RewardedVideoAd.setLocalExtra(request.unitId, localExtras)
        return d_2(request)
    }

    override fun loadAd(request: s_2): f_2 {
        return c_2(request, localExtras)
    }

    override fun isInitialized(): Boolean = MaticooAds.isInit()

    override fun initAds(request: p_2) {
        // A null app key returns without reporting anything. Only a 64-character key goes on to
        // init.
        val appKey = request.z() ?: return
        if (appKey.length != 64) {
            request.j0(AdError(10, "Invalid AppId"))
            return
        }
        // Only an exactly-true flag blocks. Null passes through.
        if (request.privacy.a() == true) {
            request.j0(AdError(2, "Blocked under COPPA restrictions"))
            return
        }
        // Privacy is applied before MaticooAds.init, so the SDK has the values from the start.
        onUserPrivacyChanged(request.privacy)

        val config = InitConfiguration.Builder().appKey(appKey)
                .logEnable(request.F())
                .localExtra(localExtras)
                .build()
        MaticooAds.init(request.contextService.b(), config, this)
    }

    override fun onSuccess() {
        initRequest.onSuccess()
    }

    override fun onError(error: InternalError) {
        initRequest.j0(com.velvovik.adapters.maticoo.f_2.b(error))
    }

    /**
     * Each value is forwarded only when non-null. A null leaves the SDK's current setting
     * untouched.
     */
    override fun onUserPrivacyChanged(privacy: com.velvovik.mediation.l_2) {
        privacy.b(27)?.let { MaticooAds.setGDPRConsent(it) }
        privacy.d()?.let { MaticooAds.setDoNotTrackStatus(it) }
    }

}
