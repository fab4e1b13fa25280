package com.velvovik.adapters

import ads.AdError
import com.velvovik.adapters.monetrix.c_2
import com.velvovik.mediation.core.d_2
import com.velvovik.mediation.core.f_2
import com.velvovik.mediation.core.o_2
import com.velvovik.mediation.core.p_2
import com.velvovik.mediation.core.q_2
import com.velvovik.mediation.core.u_2
import com.velvovik.mediation.core.v_2
import com.velvovik.mediation.l_2
import com.monetrix.adsdk.Monetrix
import com.monetrix.adsdk.api.AdActivity
import com.monetrix.adsdk.api.InitConfig
import com.monetrix.adsdk.api.banner.BannerAdLoad
import com.monetrix.adsdk.api.banner.BannerAdLoader
import com.monetrix.adsdk.api.interstitial.InstlAdLoad
import com.monetrix.adsdk.api.interstitial.InstlAdLoader
import com.monetrix.adsdk.api.reward.RwdAdLoad
import com.monetrix.adsdk.api.reward.RwdAdLoader

class MonetrixAdapter : v_2(), Monetrix.InitListener {

    override fun getActivityClass(): Class<*>? {
        return AdActivity::class.java
    }

    override fun getAdapterVersion(): String = "1.2.0.0"

    override fun getSDKVersion(): String = Monetrix.getSDKVersionName()

    override fun supportBidding(): Int = 1063


    override fun initAds(request: p_2) {
        // A null app id returns without reporting anything.
        val appId = request.z() ?: return
        val config = InitConfig.Builder()
                .setAppId(appId)
                .build()
        // Privacy flags are pushed before initialize.
        onUserPrivacyChanged(request.privacy)
        Monetrix.initialize(request.context, config, this)
    }

    override fun isInitialized(): Boolean = Monetrix.isInitialized()

    override fun onInitSuccess() {
        initRequest.onSuccess()
    }

    /**
     * Only the message is forwarded, and the code is dropped.
     */
    override fun onInitFail(code: Int, message: String?) {
        initRequest.j0(AdError(message))
    }


    /**
     * Null values are skipped, so the matching SDK setting stays as it was.
     */
    override fun onUserPrivacyChanged(privacy: l_2) {
        privacy.a()?.let {
            Monetrix.setDirectToChildFlag(initRequest.context, it)
        }
        privacy.b(33)?.let {
            Monetrix.setGDPRFlag(initRequest.context, it)
        }
        privacy.d()?.let {
            // The CCPA flag receives the inverse of d().
            Monetrix.setCCPAFlag(initRequest.context, !it)
        }
    }

    override fun loadAd(request: o_2): f_2? {
        // When K() is 3 the base implementation handles the request.
        if (request.K() == 3) {
            return super.loadAd(request)
        }
        // For all three formats, the same c_2 object serves as the load callback and the returned
        // handler.
        val result = c_2(request)
        val loadRequest = BannerAdLoad.Builder()
                .withPlacementId(request.unitId)
                .build()
        BannerAdLoader.Builder()
                .withAdLoadCallback(result)
                .build()
                .loadAd(loadRequest)
        return result
    }

    override fun loadAd(request: q_2): f_2 {
        val result = c_2(request)
        val loadRequest = InstlAdLoad.Builder()
                .withPlacementId(request.unitId)
                .build()
        InstlAdLoader.Builder()
                .withAdLoadCallback(result)
                .build()
                .loadAd(loadRequest)
        return result
    }

    override fun loadAd(request: u_2): f_2 {
        val result = c_2(request)
        val loadRequest = RwdAdLoad.Builder()
                .withPlacementId(request.unitId)
                .build()
        RwdAdLoader.Builder()
                .withAdLoadCallback(result)
                .build()
                .loadAd(loadRequest)
        return result
    }

    override fun fetchAdBid(request: d_2): f_2? {
        // When format.k() is true the request goes to the o_2 loader. Otherwise i() values 1 and 2
        // pick the q_2 and u_2 loaders, and anything else uses the base fetch. Each cast needs the
        // request to be that subtype, or it throws ClassCastException.
        return if (request.format.k()) loadAd(request as o_2) else when (request.format.i()) {
            1 -> loadAd(request as q_2)
            2 -> loadAd(request as u_2)
            else -> super.fetchAdBid(request)
        }
    }

}
