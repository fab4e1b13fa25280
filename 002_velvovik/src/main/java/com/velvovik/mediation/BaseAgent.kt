/*
 * Holds the state that mediation agents share: placement, network info, cost, creative id, revenue
 * precision and a weakly held content listener. onLoadRequest has to run first, because it stores
 * the request as the response listener, swaps in the request's network info and maps the format
 * index to an ad type. Subclasses then report the outcome through sendResponse or sendError, and
 * either one only logs a warning if no request has arrived. The setters for source id, source name
 * and unit id ignore their arguments, so those values come from the network info and placementId.
 * destroy calls reset, which clears the listeners and creative data.
 */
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

abstract class BaseAgent(private val placement: String, info: MediationInfo)
    : AdContent, RequestTarget, MediationAgent {

    private var adExtras: AdExtras? = null

    final override fun getExtras() = adExtras

    final override fun setExtras(value: AdExtras?) {
        adExtras = value
    }

    private var adFormat = AdType.None

    /**
     * Starts as the constructor's info, and each request's network replaces it in onLoadRequest;
     * sourceId, networkName and the log tag all read it.
     */
    private var networkInfo = info

    open val networkName: String
        get() = networkInfo.networkName

    /**
     * Before a request arrives, the prefix is the ad type name, which stays None until
     * onLoadRequest runs; after that it is the request's own log tag.
     */
    override fun getLogTag(): String =
        (responseListener?.logTag ?: adFormat.name) + " > " + networkInfo.identifier

    /**
     * The listener is reachable only through a WeakReference, so getListener returns null once the
     * listener has been collected.
     */
    private val listenerRef = WeakHolder(null)

    final override fun getListener(): ContentListener? {
            return listenerRef.reference?.get() as ContentListener?
        }
    final override fun setListener(value: ContentListener?) {
            listenerRef.reference = if (value != null) WeakReference(value) else null
        }

    final override fun getUnitId(): String = placementId

    open val placementId: String
        get() = placement

    final override fun getSourceId() = networkInfo.sourceId

    final override fun getSourceName() = networkName

    private var cost = 0.0

    open val rawCostPerMille: Double
        get() = cost

    override fun getCostPerMille() = rawCostPerMille

    private var creative: String? = null

    final override fun getCreativeId() = creative

    final override fun setCreativeId(value: String?) {
        creative = value
    }

    private var precision = 0

    final override fun getRevenuePrecision() = precision

    final override fun setRevenuePrecision(value: Int) {
        precision = value
    }


    private var responseListener: AgentRequest? = null

    override fun onLoadRequest(request: LoadRequest) {
        responseListener = request as AgentRequest
        request.network.let {
            networkInfo = it
        }
        // For example, index 5 maps to Banner just as 0 and 6 do, and any index outside 0 to 6
        // gives None.
        adFormat = when (request.format.index()) {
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

    /**
     * The agent counts as expired whenever its subclass reports that it is not displayed.
     */
    override fun isExpired(): Boolean {
        return !isDisplayed()
    }

    open fun updateCostPerMille(value: Double) {
        cost = value
    }

    fun sendError(error: AdError) {
        val listener = responseListener

        if (listener != null) {
            listener.onAdLoadFailed(error)
        } else {
            Log.println(
                Log.WARN, "CAS.AI", logTag + ": Response Listener not set"
            )
        }
    }

    fun sendResponse() {
        val listener = responseListener

        if (listener != null) {
            listener.onAdLoaded(this)
        } else {
            Log.println(
                Log.WARN, "CAS.AI", logTag + ": Response Listener not set"
            )
        }
    }

    final override fun setSourceId(sourceId: Int) {
    }

    final override fun setSourceName(sourceName: String?) {
    }

    final override fun setUnitId(value: String) {
    }

    override fun setCostPerMille(costPerMille: Double) {
        updateCostPerMille(costPerMille)
    }

    /**
     * Network info, cost, extras and ad type are kept; only the two listeners, the creative id and
     * the precision are cleared.
     */
    open fun reset() {
        listener = null
        creativeId = null
        revenuePrecision = 0
        responseListener = null
    }

    override fun destroy() {
        reset()
    }
}
