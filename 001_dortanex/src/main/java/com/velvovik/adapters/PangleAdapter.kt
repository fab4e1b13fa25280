/*
 * Initializes Pangle with only the app id and loads app-open ads. Both init results and load
 * results come back asynchronously through callbacks rather than through return values.
 */
package com.velvovik.adapters

import ads.AdError
import com.velvovik.adapters.pangle.PangleAppOpenAd
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AppOpenRequest
import com.velvovik.mediation.core.InitRequest
import com.velvovik.mediation.core.MediationAdapter
import com.bytedance.sdk.openadsdk.api.PAGConfig
import com.bytedance.sdk.openadsdk.api.PAGInitCallback
import com.bytedance.sdk.openadsdk.api.PAGSdk
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest

class PangleAdapter : MediationAdapter(), PAGInitCallback {

    override fun initAds(request: InitRequest) {
        // No app key is used here. PAGSdk reports to success or fail on this adapter, and both of
        // those answer through initRequest.
        PAGSdk.init(request.context, PAGConfig.Builder().appId(request.appId).build(), this)
    }

    override fun success() {
        initRequest.onSuccess()
    }

    override fun fail(code: Int, message: String?) {
        initRequest.onAdLoadFailed(AdError(code, message))
    }

    override fun loadAd(request: AppOpenRequest): AdHandler? {
        PAGAppOpenAd.loadAd(request.unitId, PAGAppOpenRequest(), object : PAGAppOpenAdLoadListener {
            override fun onAdLoaded(ad: PAGAppOpenAd) {
                request.onAdLoaded(PangleAppOpenAd(ad))
            }

            override fun onError(code: Int, message: String?) {
                request.onAdLoadFailed(AdError(code, message))
            }
        })
        // No handler is returned; the listener above gives the request a PangleAppOpenAd wrapping
        // the loaded ad, or an AdError with Pangle's code and message.
        return null
    }
}
