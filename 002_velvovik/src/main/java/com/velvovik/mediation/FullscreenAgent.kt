/*
 * Base class for full-screen agents: it gets the context and current activity from ServiceLocator
 * and forwards display events to the listener given to showScreen or setAdListener. onLoadRequest
 * runs the base setup, takes the request's CPM, sets revenue precision to 1 for a bid response and
 * 2 otherwise, and then calls onPrepare. showScreen stores the listener and calls onShow only when
 * that listener finds an activity. Failure reports go to that listener when one is set; otherwise
 * they fall back to the load request through sendError.
 */
package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import android.util.Log
import ads.AdError
import config.AdsConfig
import com.velvovik.internal.content.LoadException
import com.velvovik.internal.main.DefaultNetwork
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.ContentListener
import com.velvovik.mediation.core.LoadRequest
import com.velvovik.mediation.core.ScreenContent
import com.velvovik.mediation.core.StateContent

/**
 * The `shown` flag is set by onLoadSuccess and drives isDisplayed, isShowing and so expiry. The
 * subclass sets `loaded`, which picks the callback used for the display event.
 */
@Suppress("unused")
abstract class FullscreenAgent(placementId: String) : BaseAgent(
    placementId, DefaultNetwork.info
), ScreenContent, StateContent {

    private var shown = false

    val isLoaded: Boolean
        get() = loaded
    private var loaded = false


    val context: Context
        get() = ServiceLocator.appContext()
    val activity: Activity?
        get() = ServiceLocator.currentActivity()

    private var adListener: ContentListener? = null

    init {
        // This default precision holds until onLoadRequest picks 1 or 2 from the bid response.
        revenuePrecision = 2
    }

    /**
     * Called at the end of [onLoadRequest].
     */
    abstract fun onPrepare()


    /**
     * Override to show ads.
     *
     * Required implementation of this method.
     *
     * @param activity Activity to display ad on full screen.
     */
    abstract fun onShow(activity: Activity)


    fun notifyClicked() {
        adListener?.onAdClicked(this)
    }

    open fun notifyDisplayed() {
        adListener?.let {
            // A loaded agent reports the event as onAdDisplayed; otherwise the same event goes out
            // as onAdShown.
            if (isLoaded) {
                it.onAdDisplayed(this)
            } else {
                it.onAdShown(this)
            }
        }
    }

    open fun notifyHidden() {
        adListener?.onAdClosed(this)
    }

    fun notifyImpression() {
        adListener?.onAdImpression(this)
    }

    open fun notifyFailed(message: String?, code: Int, delaySec: Int = -1) {
        // For example, with no listener from showScreen, notifyFailed("timeout", 3) reaches the
        // load request as a load failure with code 3.
        val current = adListener
        if (current != null) {
            current.onAdFailed(this, AdError(code, message))
            return
        }
        sendError(AdError(code, message))
    }

    fun notifyNotReady() {
        adListener?.onAdFailed(this, AdError.NOT_READY)
    }

    fun notifyShown() {
        adListener?.onAdShown(this)
    }

    fun notifyShowFailed(error: Throwable) {
        // An Exception is wrapped in a LoadException that keeps it as the cause; any other
        // Throwable becomes code 1 with its message.
        val message: AdError = if (error is Exception) {
            LoadException("Failed to show", error)
        } else {
            AdError(1, error.message)
        }
        adListener?.onAdFailed(this, message)
    }

    override fun showScreen(listener: ContentListener) {
        // Without an activity, the listener is not stored and onShow is not called.
        val activity = listener.findActivity(this) ?: return
        this.adListener = listener
        onShow(activity)
    }

    override fun onLoadRequest(request: LoadRequest) {
        super.onLoadRequest(request)
        updateCostPerMille(request.cpm)
        revenuePrecision = if (request.bidResponse != null) {
            1
        } else {
            2
        }
        onPrepare()
    }

    override fun isDisplayed(): Boolean {
        return shown
    }

    override fun isShowing(): Boolean {
        return shown
    }

    fun setAdListener(listener: ContentListener?) {
        this.adListener = listener
    }

    override fun destroy() {
        if (AdsConfig.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "${logTag}: Destroy Ad Agent")
        }
        // Clearing shown makes the agent report not displayed, and therefore expired, before the
        // base reset runs.
        shown = false
        super.destroy()
    }

    /**
     * Sets the shown flag and sends the response.
     */
    open fun onLoadSuccess() {
        shown = true
        sendResponse()
    }

    fun setShown(value: Boolean) {
        shown = value
    }

    fun setLoaded(value: Boolean) {
        loaded = value
    }
}
