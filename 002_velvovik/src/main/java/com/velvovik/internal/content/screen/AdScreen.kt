package com.velvovik.internal.content.screen

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.View
import ads.AdError
import ads.AdSize
import com.velvovik.internal.content.AdRequest
import com.velvovik.internal.content.ContentAd
import com.velvovik.internal.main.AdsConfig
import com.velvovik.internal.main.MediationManager
import com.velvovik.internal.mediation.MediationAdapter
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationLogger
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.LoadSuccessCallback
import com.velvovik.mediation.core.ShowableAd
import com.velvovik.mediation.core.ViewProvider
import com.velvovik.sdk.AdFormat
import config.SdkSettings
import java.lang.ref.WeakReference

/**
 * The app-facing ad of one format: load() goes through the manager's LoadQueue, show() hands the
 * loaded ad this screen as its listener, and the ad's events reach its ContentAd.
 */
open class AdScreen(context: Context, val casId: String, val format: AdFormat) :
    LoadSuccessCallback, AdCallback, MediationLogger {

    val manager = MediationManager.getManager(casId)
    val content = ScreenContent(this)
    var adSize = AdSize.DEFAULT
    val activity: Activity? = context as? Activity ?: Services.currentActivity()
    private var showActivity: WeakReference<Activity>? = null

    val bidTimeout: Int
        get() = Services.validBidTimeout

    override fun getLogTag(): String = format.name

    /** A screen already loading, or next in the queue, is not loaded again. */
    fun load() {
        if (manager.loadQueue.currentRequest !== content) manager.loadQueue.enqueue(this, manager)
    }

    /** The network to load directly instead of the configured units; none by default. */
    open fun createAdapter(config: AdsConfig): MediationAdapter? = null

    override fun onAdLoaded(ad: AdInfo) {
        content.ad = ad
        content.contentAd = ContentAd(ad, format, casId, SystemClock.elapsedRealtime() - content.startTime, bidTimeout)
    }

    override fun onAdLoadFailed(error: AdError) {
        content.clear()
    }

    fun onRequestFailed(request: AdRequest, error: AdError) {
        onAdLoadFailed(error)
        manager.loadQueue.onRequestCompleted(request, null)
    }

    /** Returns the ad's view for banner and native formats; other formats show full screen. */
    fun show(activity: Activity?): View? {
        val ad = content.ad ?: return null
        if (ad.isExpired) {
            onAdFailed(ad, AdError.EXPIRED)
            return null
        }
        ad.listener = this
        showActivity = activity?.let { WeakReference(it) }
        if (format == AdFormat.BANNER || format == AdFormat.NATIVE) {
            return (ad as ViewProvider).createView(content.request!!, this)
        }
        (ad as ShowableAd).showScreen(this)
        return null
    }

    override fun findActivity(ad: AdInfo): Activity? = showActivity?.get() ?: Services.currentActivity()

    /** The revenue update compares the network's CPM with the loaded one before the show copies it. */
    override fun onAdImpression(ad: AdInfo) {
        content.contentAd?.updateRevenue(ad, content.unit!!)
        onShown(ad)
    }

    override fun onAdShown(ad: AdInfo) = onShown(ad)

    override fun onAdDisplayed(ad: AdInfo) = onShown(ad)

    override fun onAdOpened(ad: AdInfo) = onShown(ad)

    override fun onAdClicked(ad: AdInfo) {
        content.contentAd?.onClick(ad, content.unit!!)
    }

    override fun onAdClosed(ad: AdInfo) = release(ad)

    override fun onAdExpired(ad: AdInfo) = release(ad)

    override fun onAdFailed(ad: AdInfo, error: AdError) = release(ad)

    override fun onAdRewarded(ad: AdInfo) {
        if (SdkSettings.debugMode) Log.println(Log.DEBUG, "Mediation", "$logTag: Rewarded")
    }

    private fun onShown(ad: AdInfo) {
        content.contentAd?.onShown(ad, content.unit!!)
    }

    private fun release(ad: AdInfo) {
        ad.destroy()
        content.clear()
    }
}

class RewardedLoader(context: Context, casId: String) : AdScreen(context, casId, AdFormat.REWARDED)
