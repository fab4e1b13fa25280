/*
 * Adds to BaseAd's shared ad state a screen callback and one active flag, used for full-screen
 * style ads. On a load request, BaseAd first records the request and network. The agent then
 * copies the request's CPM and a revenue precision, and hands off to the subclass through
 * onPrepared. showScreen resolves an Activity through the listener and passes it to onShowScreen.
 * isAvailable and isShowing both read the same active flag, which only setActive and destroy
 * change.
 */
package com.velvovik.mediation

import android.app.Activity
import com.velvovik.internal.DebugLog
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.ScreenAd
import com.velvovik.mediation.core.ShowableAd
import config.SdkSettings

/**
 * Represent the properties and final functions of an Ad Agent.
 *
 */
@Suppress("LeakingThis", "MemberVisibilityCanBePrivate", "unused")
abstract class AdAgent : BaseAd(), ScreenAd, ShowableAd {

    private var active = false
    private var loaded = false
    private var screenListener: AdCallback? = null

    fun isLoaded(): Boolean {
        return loaded
    }

    override fun onLoadRequest(request: AdRequest) {
        super.onLoadRequest(request)
        setCost(request.getCpm())
        // A request with a bid response gets precision 1; one without gets 2.
        setRevenuePrecision(if (request.getBidResponse() != null) 1 else 2)
        onPrepared()
    }

    override fun showScreen(listener: AdCallback) {
        // If the listener finds no Activity, the call returns before storing the listener and
        // onShowScreen is not reached.
        val activity = listener.findActivity(this) ?: return
        screenListener = listener
        onShowScreen(activity)
    }

    abstract fun onPrepared()

    abstract fun onShowScreen(activity: Activity)

    override fun isAvailable(): Boolean {
        return active
    }

    override fun isShowing(): Boolean {
        return active
    }

    fun setActive(value: Boolean) {
        active = value
    }

    fun setScreenListener(value: AdCallback?) {
        screenListener = value
    }

    override fun destroy() {
        if (SdkSettings.debugMode) {
            DebugLog.log(null, StringBuilder().append(getLogTag()).append(": Destroy Ad Agent "), 2, "CAS.AI")
        }
        // Cleared before BaseAd.destroy runs reset, so both availability checks report false from
        // here on.
        active = false
        super.destroy()
    }
}
