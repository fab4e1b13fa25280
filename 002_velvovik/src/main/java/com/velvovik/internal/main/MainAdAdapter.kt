/*
 * Holds one app id's mediation state and gates work on its config. loadConfig fetches and parses
 * the config off the main thread. Back on the main thread, configure() installs it, registers its
 * networks and runs the blocks queued by whenConfigured. On failure, fail() records the error,
 * drops those blocks and fails the queue's current load. Privacy changes are pushed to adapters
 * that are ready, and submitBid sends a revenue event.
 */
package com.velvovik.internal.main

import ads.AdError
import com.velvovik.internal.content.AdRequest
import com.velvovik.internal.content.ContentAd
import com.velvovik.internal.content.LoadException
import com.velvovik.internal.content.LoadQueue
import com.velvovik.internal.http.applyUserAgent
import com.velvovik.internal.http.executeSync
import com.velvovik.internal.http.readResponseBody
import com.velvovik.internal.mediation.AdSource
import com.velvovik.internal.mediation.MediationAdapter
import com.velvovik.internal.services.Services
import com.velvovik.mediation.ConsentInfo
import com.velvovik.mediation.MediationLogger
import com.velvovik.sdk.base.SdkExecutor
import okhttp3.Request
import org.json.JSONObject

/** The mediation of one app id: its config, networks, load queue and event tasks. */
class MainAdAdapter(val casId: String) : MediationLogger {

    /**
     * Until loadConfig succeeds this is an empty config, so reads see the defaults and no networks
     * or units.
     */
    var config = AdsConfig(JSONObject())
    val tasks = TaskFactory(this)
    val loadQueue = LoadQueue()
    val networks = HashMap<Int, MediationAdapter>()
    var configured = false
        private set
    private var failure: AdError? = null
    /**
     * These blocks run in arrival order once the config loads and are dropped if it fails.
     */
    private val waiting = ArrayList<() -> Unit>()

    val claim: Claim
        get() = config.claim

    /** A privacy change reaches the adapters already initialized. */
    var privacy: ConsentInfo = UnknownConsent
        set(value) {
            field = value
            // Adapters not yet initialized are skipped; they read privacy from this manager
            // through their InitRequest.
            for (network in networks.values) if (network.isReady) network.adapter.onUserPrivacyChanged(value)
        }

    override fun getLogTag(): String = casId

    fun loadConfig(url: String) {
        SdkExecutor.runOnPoster {
            try {
                val body = Request.Builder().url(url).applyUserAgent().executeSync(this).use {
                    // A non-2xx status throws here, so it ends in fail() just like a network or
                    // JSON error.
                    check(it.isSuccessful) { "Http response ${it.code}" }
                    it.readResponseBody()
                }
                // A null body parses as an empty string, which JSONObject rejects, so the config
                // fails.
                val loaded = AdsConfig(JSONObject(body ?: ""))
                // Both outcomes are posted, so configure and fail run on the main thread.
                SdkExecutor.post { configure(loaded) }
            } catch (e: Exception) {
                SdkExecutor.post { fail(LoadException("Load config", e)) }
            }
        }
    }

    private fun configure(loaded: AdsConfig) {
        config = loaded
        for (network in loaded.networks) {
            AdSource.register(network.source)
            network.manager = this
            networks[network.source.sourceId] = network
        }
        // These values are copied to Services, where screens read the bid timeout.
        Services.validClaimPrice = loaded.claimPrice
        Services.validBidTimeout = loaded.bidTimeout
        // configured is set before the queued blocks run, so a block that calls whenConfigured
        // runs at once rather than joining the list.
        configured = true
        val queued = ArrayList(waiting)
        waiting.clear()
        for (run in queued) run()
    }

    /** The queue's current load fails with the error, and the queued ones through cancelAll. */
    private fun fail(error: AdError) {
        failure = error
        // After a failure, queued blocks never run.
        waiting.clear()
        loadQueue.currentRequest?.let { failLoad(it, error) }
    }

    private fun failLoad(request: AdRequest, error: AdError) {
        request.onFailed(error)
        loadQueue.onRequestCompleted(request, error)
    }

    /** Runs now once the config is loaded, later while it loads, and fails the load if it failed. */
    fun whenConfigured(content: AdRequest, run: () -> Unit) {
        val error = failure
        // Once the config has failed, a new load fails at once with the stored error, and the
        // queue moves on.
        if (error != null) failLoad(content, error) else whenConfigured(run)
    }

    /** Runs now once the config is loaded, or when it loads; a failed config drops it. */
    fun whenConfigured(run: () -> Unit) {
        // After a failure, the block is neither run nor stored.
        if (configured) run() else if (failure == null) waiting.add(run)
    }

    fun submitBid(content: ContentAd, previousCpm: Double) {
        // There is no task when the config has loaded without an events URL. previousCpm travels
        // as the event's "previous" value.
        tasks.create(3)?.apply { setListener(content, previousCpm) }?.run()
    }
}

class Claim(val flags: Int, val rate: Float)

object UnknownConsent : ConsentInfo {
    override val isUnderAge = false
    override val isDoNotSell = false
    override val consentString: String? = null
    override val consentValue: String? = null
    override fun getPurposeConsent(purpose: Int): Boolean? = null
    override val gdprApplies: Boolean? = null
    override val ccpaStatus: Boolean? = null
}
