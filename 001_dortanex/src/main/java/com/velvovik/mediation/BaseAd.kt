/*
 * Holds the per-ad state shared by mediation agents: network, format, request, cost, revenue
 * precision, creative id, extras and a weakly held callback. onLoadRequest must run before
 * getSourceId or getLogTag, since both dereference the network info it stores. Cost reads and
 * writes pass through the open getCost and setCost, so subclasses can redirect them. destroy
 * clears the per-load fields through reset.
 */
package com.velvovik.mediation

import ads.AdType
import com.velvovik.internal.ListenerHolder
import com.velvovik.internal.content.ContentRequest
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdEventHandler
import com.velvovik.mediation.core.AdExtras
import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.AdRequest
import java.lang.ref.WeakReference

/** Represent the properties and final functions of an Ad Data. */
@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class BaseAd : AdInfo, AdEventHandler, AdUnit {

    final override fun getSourceId(): Int {
        // Throws if no load request has supplied a network yet.
        return networkInfo!!.sourceId
    }

    /**
     * This setter and setUnitId ignore their value; the source id always comes from the network
     * info.
     */
    final override fun setSourceId(value: Int) {}

    final override fun getUnitId(): String? {
        return getUnitIdRaw()
    }

    final override fun setUnitId(value: String) {}

    open fun getUnitIdRaw(): String? {
        return unitId
    }

    private var unitId: String? = null

    private var networkInfo: NetworkInfo? = null

    override fun getLogTag(): String {
        // Uses the request's tag while a request is held and falls back to the format name after
        // reset clears it, then appends the network identifier.
        return (contentRequest?.getLogTag() ?: adFormat!!.name) + " > " + networkInfo!!.identifier
    }

    private var adFormat: AdType? = null

    private var creativeId: String? = null
    private var extras: AdExtras? = null

    private var costPerMille = 0.0
    private var revenuePrecision = 0
    private var contentRequest: ContentRequest? = null

    private var listenerHolder: ListenerHolder? = ListenerHolder(null)

    final override fun getListener(): AdCallback? {
        // The callback is held through a weak reference, so this returns null once the listener is
        // cleared or collected.
        return listenerHolder!!.reference?.get() as AdCallback?
    }

    override fun getCostPerMille(): Double {
        return getCost()
    }

    open fun getCost(): Double {
        return costPerMille
    }

    override fun setCostPerMille(value: Double) {
        setCost(value)
    }

    final override fun getCreativeId(): String? {
        return creativeId
    }

    final override fun setCreativeId(value: String?) {
        creativeId = value
    }

    final override fun getExtras(): AdExtras? {
        return extras
    }

    final override fun setExtras(value: AdExtras?) {
        extras = value
    }

    final override fun getRevenuePrecision(): Int {
        return revenuePrecision
    }

    final override fun setRevenuePrecision(value: Int) {
        revenuePrecision = value
    }

    /**
     * An ad counts as expired whenever the subclass reports it unavailable.
     */
    override fun isExpired(): Boolean {
        return !isAvailable()
    }

    override fun onLoadRequest(request: AdRequest) {
        // The cast throws ClassCastException for any AdRequest that is not a ContentRequest.
        val adData = request as ContentRequest
        contentRequest = adData
        // A request without a network keeps whatever network an earlier request stored.
        adData.network?.let {
            networkInfo = it
        }
        // Maps the request format index to the ad type
        adFormat = when (request.getFormat().index()) {
            // Indexes 0, 5 and 6 all map to Banner; any index outside 0 to 6 gives None.
            0, 5, 6 -> AdType.Banner
            1 -> AdType.Interstitial
            2 -> AdType.Rewarded
            3 -> AdType.AppOpen
            4 -> AdType.Native
            else -> AdType.None
        }
    }

    final override fun setListener(listener: AdCallback?) {
        // Null clears the reference; otherwise the listener is wrapped weakly, so this object does
        // not keep it reachable.
        listenerHolder!!.reference = listener?.let { WeakReference(it) }
    }

    /** Sets value of ecpm. */
    open fun setCost(value: Double) {
        costPerMille = value
    }

    /** Determines whether an ad is available to show. */
    abstract fun isAvailable(): Boolean

    /**
     * Network info, format, cost, unit id and extras survive reset; only the listener, creative
     * id, precision and request are cleared.
     */
    open fun reset() {
        setListener(null)
        creativeId = null
        revenuePrecision = 0
        contentRequest = null
    }

    override fun destroy() {
        reset()
    }
}
