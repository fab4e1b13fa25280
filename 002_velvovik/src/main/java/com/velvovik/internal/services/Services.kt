/*
 * Holds process-wide SDK state: the application context, the last resumed activity, one HTTP
 * client, and the device, retry, task and session helpers. initialize must run before appContext,
 * openLink or RetryQueue.isReady, since they read the stored context. It tracks activity resumes
 * and, when a network becomes available, flushes the retry queue. RetryQueue keeps runnables until
 * flush posts them to the main thread. SessionStats counts ads, and RemoteTasks sends a request to
 * a source's task_url.
 */
package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.http.RetryableHttpRequest
import com.velvovik.internal.mediation.AdSource
import com.velvovik.mediation.MediationLogger
import com.velvovik.mediation.api.ResponseListener
import com.velvovik.mediation.core.AdInfo
import com.velvovik.sdk.base.SdkExecutor
import config.SdkSettings
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference

/** App-wide services: context, current activity, HTTP client, retry queue and limits. */
object Services : MediationLogger {
    private var context: Context? = null
    /**
     * Held weakly so a destroyed activity can be collected; currentActivity then returns null.
     */
    private var activity: WeakReference<Activity>? = null
    val deviceInfo = DeviceInfo()
    val retryQueue = RetryQueue()
    val remoteTasks = RemoteTasks()
    private val stats = SessionStats()
    var validClaimPrice = 1_000_000
    /**
     * Time in ms that MediationLoad waits for bids before closing its auction.
     */
    var validBidTimeout = 3000

    val httpClient = OkHttpClient()

    override fun getLogTag(): String = "Service"

    fun initialize(context: Context) {
        val app = context.applicationContext as Application
        // A repeat call with the same application returns early, so the callbacks are registered
        // once per application.
        if (this.context === app) return
        this.context = app
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Only resumes update the activity; pausing or stopping leaves the last resumed
                // one in place.
                this@Services.activity = WeakReference(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
            NetworkRequest.Builder().build(),
            object : ConnectivityManager.NetworkCallback() {
                // Each time a network matching the default request becomes available, held
                // requests are posted again.
                override fun onAvailable(network: Network) = retryQueue.flush()
            })
    }

    /**
     * Throws if initialize has not run yet.
     */
    fun appContext(): Context = context!!

    fun currentActivity(): Activity? = activity?.get()

    fun openLink(url: String) {
        appContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun sessionStats() = stats
}

class DeviceInfo {
    /**
     * Read once when the object is built; null if the system property is not set.
     */
    val userAgent: String? = System.getProperty("http.agent")
}

/** Holds requests while the network is down and runs them when it is back. */
class RetryQueue {
    private val held = ArrayList<Runnable>()

    @Suppress("DEPRECATION")
    fun isReady(): Boolean =
        (Services.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    fun enqueue(request: Runnable) {
        synchronized(held) { held.add(request) }
    }

    fun flush() {
        // Copies and clears the list under the lock, then posts outside it. A runnable enqueued
        // during the flush waits for the next one.
        val requests = synchronized(held) { ArrayList(held).also { held.clear() } }
        for (request in requests) SdkExecutor.post(request)
    }
}

/** Counts the ads loaded in this run; the count is sent as the loaded event's depth. */
class SessionStats {
    var count = 0

    fun track(ad: AdInfo) {
        count++
    }
}

/** Pings the source's task_url setting when an ad's revenue is updated. */
class RemoteTasks : ResponseListener {
    fun start(ad: AdInfo) {
        // Returns without a request when the source's settings have no task_url.
        val url = AdSource.getSource(ad.sourceId).settings.getParameterString("task_url") ?: return
        RetryableHttpRequest(url, this).run()
    }

    override fun onResult(url: String) {
        // Only logs, and only in debug mode.
        if (SdkSettings.debugMode) Log.println(Log.DEBUG, "Mediation", "Task sent to $url")
    }
}
