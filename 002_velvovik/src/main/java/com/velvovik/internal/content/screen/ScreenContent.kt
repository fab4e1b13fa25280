/*
 * Runs a screen's load for the LoadQueue. startLoading waits for the manager's config, then builds
 * and starts a MediationLoad, with a direct adapter if the screen makes one. The load's result
 * goes through complete(), which records the winning unit and request and frees the queue. Only
 * then is the result passed on to the screen.
 */
package com.velvovik.internal.content.screen

import android.os.SystemClock
import ads.AdError
import com.velvovik.internal.content.AdRequest
import com.velvovik.internal.content.ContentAd
import com.velvovik.internal.content.ContentRequest
import com.velvovik.internal.mediation.AdSource
import com.velvovik.internal.mediation.MediationLoad
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.LoadSuccessCallback

/** A screen's load and its result: the ad, the unit that won and the ContentAd. */
class ScreenContent(private val screen: AdScreen) : AdRequest(screen.casId, screen.format), LoadSuccessCallback {

    var directUrl: String? = null
    var ad: AdInfo? = null
    var unit: MediationUnit? = null
    var request: ContentRequest? = null
    var contentAd: ContentAd? = null
    var startTime = 0L
    private var load: MediationLoad? = null

    override fun startLoading() {
        // This is taken before the config wait, so the load time the ContentAd receives includes
        // that wait.
        startTime = SystemClock.elapsedRealtime()
        val manager = screen.manager
        // If the config has failed, the manager fails this request instead of running the block.
        manager.whenConfigured(this) {
            val direct = screen.createAdapter(manager.config)
            if (direct != null) {
                direct.manager = manager
                direct.source = AdSource.undefined()
                // The direct adapter gets directUrl as its endpoint, which is null if none was
                // set.
                direct.setParameter("endpoint", directUrl)
            }
            MediationLoad(manager, format, screen.adSize, screen.activity, this, logTag, direct).also { load = it }.start()
        }
    }

    override fun onAdLoaded(ad: AdInfo) {
        complete()
        screen.onAdLoaded(ad)
    }

    override fun onAdLoadFailed(error: AdError) {
        complete()
        screen.onAdLoadFailed(error)
    }

    private fun complete() {
        // Copied before the screen hears the result, so show and the ad's events later find unit
        // and request set.
        unit = load?.unit
        request = load?.request
        screen.manager.loadQueue.onRequestCompleted(this, null)
    }

    /**
     * Only the ad and its ContentAd are dropped; unit and request stay.
     */
    fun clear() {
        ad = null
        contentAd = null
    }
}
