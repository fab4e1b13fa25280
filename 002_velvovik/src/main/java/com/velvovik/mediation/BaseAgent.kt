package com.velvovik.mediation

import android.util.Log
import ads.AdError
import ads.AdType
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.content.AgentRequest
import com.velvovik.mediation.api.ContentListener
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdExtras
import com.velvovik.mediation.core.LoadRequest
import com.velvovik.mediation.core.RequestTarget
import java.lang.ref.WeakReference

/**
 * Network info starts from the constructor and is replaced by the mediation unit of each load
 * request.
 */
abstract class BaseAgent(private val placement: String, info: MediationInfo)
    : AdContent, RequestTarget, MediationAgent {

    final override var extras: AdExtras? = null

    private var adFormat = AdType.None

    private var networkInfo = info

    open val networkName: String
        get() = networkInfo.networkName

    override val logTag: String
        get() = (responseListener?.logTag ?: adFormat.name) + " > " + networkInfo.identifier

    private val listenerRef = WeakHolder(null)

    final override var listener: ContentListener?
        get() {
            // The listener is held weakly, so this can return null once it is collected, and the
            // agent never keeps it alive.
            return listenerRef.reference?.get() as ContentListener?
        }
        set(value) {
            listenerRef.reference = if (value != null) WeakReference(value) else null
        }

    final override val unitId: String
        get() = placementId

    open val placementId: String
        get() = placement

    final override val sourceId: Int
        get() = networkInfo.sourceId

    final override val sourceName: String
        get() = networkName

    private var cost = 0.0

    open val rawCostPerMille: Double
        get() = cost

    override val costPerMille: Double
        get() = rawCostPerMille

    final override var creativeId: String? = null

    final override var revenuePrecision = 0


    private var responseListener: AgentRequest? = null

    override fun onLoadRequest(request: LoadRequest) {
        // The request must be an AgentRequest, or this throws ClassCastException.
        responseListener = request as AgentRequest
        request.mediationUnit?.let {
            networkInfo = it
        }
        // Format codes 0, 5 and 6 all map to Banner; unknown codes map to None.
        adFormat = when (request.format.code) {
            1 -> AdType.Interstitial
            2 -> AdType.Rewarded
            3 -> AdType.AppOpen
            0,
            5,
            6 -> AdType.Banner
            4 -> AdType.Native
            else -> AdType.None
        }
    }

    abstract fun isDisplayed(): Boolean

    override fun isExpired(): Boolean {
        // Expired whenever not displayed.
        return !isDisplayed()
    }

    open fun updateCostPerMille(value: Double) {
        cost = value
    }

    /**
     * With no request set, the error is only logged as a warning.
     */
    fun sendError(error: AdError) {
        val listener = responseListener

        if (listener != null) {
            listener.onFailure(error)
        } else {
            Log.println(
                Log.WARN, "CAS.AI", logTag + ": Response Listener not set"
            )
        }
    }

    fun sendResponse() {
        val listener = responseListener

        if (listener != null) {
            listener.onResponse(null, this)
        } else {
            Log.println(
                Log.WARN, "CAS.AI", logTag + ": Response Listener not set"
            )
        }
    }

    /**
     * Ignored: sourceId, sourceName and unitId always derive from the network info and placement.
     */
    final override fun setSourceId(sourceId: Int) {
    }

    final override fun setSourceName(sourceName: String?) {
    }

    final override fun setUnitId(value: String) {
    }

    /**
     * Routed through updateCostPerMille so subclass overrides apply.
     */
    override fun setCostPerMille(costPerMille: Double) {
        updateCostPerMille(costPerMille)
    }

    open fun reset() {
        // Leaves network info, ad format and cost unchanged.
        listener = null
        creativeId = null
        revenuePrecision = 0
        responseListener = null
    }

    override fun destroy() {
        reset()
    }
}
