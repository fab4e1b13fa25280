/*
 * Keeps one CoreAdapter per ad unit from the time a request is registered until LevelPlay reports
 * its loaded ad. registerAdapter stores an adapter only for requests whose network name starts
 * with "Core". loadAd looks the adapter up on the SdkExecutor by the "adUnitId" entry of the ad
 * unit data, and fails with no fill when there is none. applyAdInfo removes the adapter and either
 * copies its core ad into the AdInfo or fills the AdInfo from LevelPlay revenue data.
 * releaseAdapter drops an adapter for which no ad was applied, and the concurrent map holds the
 * shared state for all of these calls.
 */
package com.velvovik.adapters.ironsource.core

import android.util.Log
import com.velvovik.adapters.ironsource.IronSourceAdHelper
import com.velvovik.internal.InternalLog
import com.velvovik.mediation.api.AdsLogger
import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.AdRequest
import com.velvovik.sdk.base.SdkExecutor
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.unity3d.mediation.LevelPlayAdInfo
import ads.AdNetwork
import config.SdkSettings
import java.util.concurrent.ConcurrentHashMap

object IronSourceAdapterRegistry {

    /**
     * Keyed by request unit id, while dispatchLoad looks up by the adUnitId taken from AdData, so
     * the two ids must match for a load to find its adapter.
     */
    private val adapters = ConcurrentHashMap<String, CoreAdapter>()

    fun registerAdapter(request: AdRequest) {
        if (request.networkName.startsWith("Core")) {
            if (AdsLogger.isDebug()) {
                Log.d("CAS.AI_C", "(D) Created adapter ${request.unitId}")
            }
            // Only banner formats pass an ad size; every other format gets null.
            val adSize = if (request.format.isBanner()) request.bannerRequest.adSize else null
            // A second registration for the same unit id replaces the earlier adapter.
            adapters[request.unitId] = CoreAdapter(request.format, adSize)
        }
    }

    fun loadAd(data: AdData, bridge: IronSourceBridge, listener: AdapterAdListener) {
        // The work runs on SdkExecutor, so listener callbacks come from there rather than from the
        // caller's thread.
        SdkExecutor.execute {
            dispatchLoad(data, bridge, listener)
        }
    }

    private fun dispatchLoad(data: AdData, bridge: IronSourceBridge, listener: AdapterAdListener) {
        val adapter = adapters[adUnitIdOf(data)]
        if (adapter != null) {
            adapter.load(data, bridge, listener)
        } else {
            if (AdsLogger.isDebug()) {
                val instance = instanceNameOf(data)
                Log.v("CAS.AI_C", "${data.adUnitData.get("adUnit")} load floor $instance but adapter not found")
            }
            // A missing adapter is reported to the listener as no fill with code 0 instead of
            // throwing.
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 0, "Invalid state")
        }
    }

    fun adUnitIdOf(data: AdData): String = data.adUnitData.get("adUnitId").toString()

    fun instanceNameOf(data: AdData): String = data.getString("instanceName")

    fun applyAdInfo(ad: AdInfo, request: AdRequest, info: LevelPlayAdInfo): AdInfo? {
        // The adapter is removed before any branch runs, so each registered adapter is used by at
        // most one applyAdInfo call.
        val adapter = adapters.remove(request.unitId)
        if (info.adNetwork.lowercase() == "cas.ai") {
            val coreAd = adapter?.coreAd()
            if (coreAd != null) {
                IronSourceAdHelper.applyCoreAd(ad, coreAd)
                ad.extras = coreAd.extras
                if (AdsLogger.isDebug() && SdkSettings.debugMode) {
                    InternalLog.log(request, 3, "> " + AdNetwork.getName(ad.sourceId) + ": (D) Applied Core Ad")
                }
                if (AdsLogger.isDebug()) {
                    // The instance name carries the floor price of the waterfall line
                    val floor = info.instanceName.toDoubleOrNull()
                    if (floor != null && ad.costPerMille < floor) {
                        val message = "Invalid Mediation logic. Ad loaded price ${ad.costPerMille} bellow the floor $floor"
                        InternalLog.log(request, 6, ": $message ${Log.getStackTraceString(null)}")
                    }
                }
                // A non-null result means the core ad was applied; the other paths fill fields
                // from LevelPlay info and return null.
                return coreAd
            }
            InternalLog.log(request, 6, ": Invalid state. Loaded ad without core adapter ${Log.getStackTraceString(null)}")
        }
        ad.unitId = info.instanceId
        IronSourceAdHelper.setAdNetwork(ad, info.adNetwork)
        ad.creativeId = info.creativeId
        // Revenue is taken as a per-impression value, so multiplying by 1000 gives a CPM: 0.002
        // becomes 2.0.
        ad.costPerMille = info.revenue * 1000
        ad.revenuePrecision = IronSourceAdHelper.toRevenuePrecision(info.precision)
        if (adapter != null) {
            // Zero or negative revenue is replaced by the adapter's expected cost before it is
            // passed to updateRevenue.
            if (ad.costPerMille <= 0) {
                ad.costPerMille = adapter.expectedCost()
                if (SdkSettings.debugMode) {
                    InternalLog.log(request, 3, ": Loaded encrypted revenue so used expected cost ${Log.getStackTraceString(null)}")
                }
            }
            adapter.updateRevenue(ad.costPerMille, ad.sourceId)
        }
        if (ad.extras == null) {
            // Only sourceId 14 keeps the request's network name; any other source is labelled
            // "Lost".
            val networkName = if (ad.sourceId == 14) request.networkName else "Lost"
            ad.extras = AdsLogger.createExtras(ad.sourceId, networkName, "is")
        }
        return null
    }

    fun releaseAdapter(adUnitId: String) {
        // Reports revenue 0.0 with source 33 to the dropped adapter, and does nothing if no
        // adapter is registered for the id.
        adapters.remove(adUnitId)?.updateRevenue(0.0, 33)
    }
}
