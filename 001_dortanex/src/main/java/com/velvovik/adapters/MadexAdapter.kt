package com.velvovik.adapters

import ads.AdError
import com.velvovik.adapters.madex.a_2
import com.velvovik.adapters.madex.b_2
import com.velvovik.adapters.madex.c_2
import com.velvovik.mediation.core.f_2
import com.velvovik.mediation.core.l_2
import com.velvovik.mediation.core.o_2
import com.velvovik.mediation.core.p_2
import com.velvovik.mediation.core.q_2
import com.velvovik.mediation.core.u_2
import dortanex.tech.core.InitializationListener
import dortanex.tech.core.DortanexCore
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity
import dortanex.tech.unfiled.AdException

class MadexAdapter : l_2(), InitializationListener {

    override fun getActivityClass(): Class<*> {
        return InterstitialAdActivity::class.java
    }

    override fun getAdapterVersion(): String = "1.7.7.0"

    override fun getMinSDKVersion(): String = DortanexCore.getSdkVersion()

    override fun getSDKVersion(): String = "1.7.7"

    override fun isInitialized(): Boolean = DortanexCore.isInitialized()

    override fun initAds(request: p_2) {
        // Your PublisherID.
        // If PublisherID is Empty - a default PublisherID is used.
        val publisherId = request.h().ifEmpty { "00000000-0000-0000-0000-000000000000" }
        // A hyphenated UUID is 36 characters, 32 hex digits plus 4 hyphens. Any other length is
        // refused with code 10 before the SDK is touched.
        if (publisherId.length != 36) {
            request.j0(AdError(10, "Publisher ID has invalid size"))
            return
        }

        // Receiving consents
        if (request.privacy.a() == true || request.privacy.d() == true) {
            // Reached only when a privacy flag is exactly true. A null flag does not block.
            request.j0(AdError(2, "Madex Ads does not provide monetization under the COPPA or CCPA restrictions."))
            return
        }
        DortanexCore.enableDebug(request.F())

        // CAS use this default endpoint
        val publisherUrl = request.x("endpoint") ?: "https://madex.world"
        // Missing endpoint or cabinet values fall back to the defaults, and LOCALE is always "en".
        val cabinet = request.x("cabinet") ?: "Madex"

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
     * b_2.b runs first for every failure. A hostname-resolution failure keeps the SDK message
     * under code 2. Every other failure, including a null error, goes through b_2.a.
     */
    override fun onInitializeFailed(error: AdException?) {
        b_2.b(initRequest, error)
        val errorMessage = error?.message
        if (errorMessage != null && errorMessage.contains("No address associated with hostname")) {
            initRequest.j0(AdError(2, errorMessage))
        } else {
            initRequest.j0(b_2.a(error))
        }
    }

    override fun loadAd(request: o_2): f_2? {
        // Requests with c() under 50 or f() under 320 go to the base implementation instead of
        // this SDK.
        if (request.o0().c() < 50 || request.o0().f() < 320) {
            return super.loadAd(request)
        }

        // Without an activity this returns null and reports nothing.
        val activity = request.b0() ?: return null

        // Type code 2 is used for both the check and the load, paired with the banner listener.
        // The listener is set before loadAd so the handler is in place for this load. A refused
        // check reports code 0 and returns null.
        if (DortanexCore.canLoadAd(2, request.unitId)) {
            val handler = c_2(request)
            DortanexCore.setBannerListener(handler)
            DortanexCore.loadAd(activity, 2, request.unitId)
            return handler
        } else {
            request.j0(AdError(0, "Load rejected"))
        }
        return null
    }

    override fun loadAd(request: q_2): f_2? {
        val activity = request.b0() ?: return null
        // Same flow as the banner load, using type code 1 and the interstitial listener.
        if (DortanexCore.canLoadAd(1, request.unitId)) {
            val handler = a_2(request, 1)
            DortanexCore.setInterstitialListener(handler)
            DortanexCore.loadAd(activity, 1, request.unitId)
            return handler
        } else {
            request.j0(AdError(0, "Load rejected"))
        }
        return null
    }

    override fun loadAd(request: u_2): f_2? {
        val activity = request.b0() ?: return null
        // Same flow again, using type code 3 and the rewarded listener.
        if (DortanexCore.canLoadAd(3, request.unitId)) {
            val handler = a_2(request, 3)
            DortanexCore.setRewardedListener(handler)
            DortanexCore.loadAd(activity, 3, request.unitId)
            return handler
        } else {
            request.j0(AdError(0, "Load rejected"))
        }
        return null
    }

}
