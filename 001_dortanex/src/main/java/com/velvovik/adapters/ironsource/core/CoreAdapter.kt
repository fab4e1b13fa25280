package com.velvovik.adapters.ironsource.core

import ads.AdError
import ads.AdSize
import android.util.Log
import com.velvovik.internal.main.MediationManager
import com.velvovik.internal.mediation.MediationLoad
import com.velvovik.internal.services.Services
import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.LoadSuccessCallback
import com.velvovik.sdk.AdFormat
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import config.SdkSettings

/**
 * Serves one Core line of a LevelPlay waterfall: it loads a core ad through the other networks and
 * keeps it until LevelPlay's result says whether it won.
 */
internal class CoreAdapter(private val format: AdFormat, private val adSize: AdSize?) : LoadSuccessCallback {

    private var floor = 0.0
    private var ad: AdInfo? = null
    private var listener: AdapterAdListener? = null

    fun expectedCost(): Double = floor

    fun coreAd(): AdInfo? = ad

    // The line's instance name is its floor; the Core networks themselves are skipped.
    fun load(data: AdData, bridge: IronSourceBridge, listener: AdapterAdListener) {
        floor = IronSourceAdapterRegistry.instanceNameOf(data).toDoubleOrNull() ?: 0.0
        this.listener = listener
        // The app id comes under a neutral key; a line without it answers no-fill.
        val manager = MediationManager.getManager(data.getString("appId") ?: return onAdLoadFailed(AdError.NO_FILL))
        MediationLoad(
            manager, format, adSize ?: AdSize.DEFAULT, Services.currentActivity(), this, "Mediation",
            skip = { it.networkName.startsWith("Core") }
        ).start()
    }

    override fun onAdLoaded(ad: AdInfo) {
        this.ad = ad
        listener?.onAdLoadSuccess()
        listener = null
    }

    override fun onAdLoadFailed(error: AdError) {
        listener?.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, error.code, error.toString())
        listener = null
    }

    // Called when another line won or the LevelPlay load failed, so the core ad is not shown.
    fun updateRevenue(cost: Double, sourceId: Int) {
        if (SdkSettings.debugMode) {
            Log.d("Mediation", "Core ad released; the load went to source $sourceId at $cost")
        }
        ad?.destroy()
        ad = null
    }
}
