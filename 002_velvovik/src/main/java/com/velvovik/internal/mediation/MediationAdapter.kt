/*
 * Represents one configured network. It creates the network's adapter class by reflection on first
 * use, runs its initialization once, and reports the outcome to every load that asked. whenReady
 * answers at once after the result; before it, callers are queued and only the first one starts
 * init. The adapter's onSuccess or onAdLoadFailed ends in finish(), which records the first result
 * on the executor and releases the queue.
 */
package com.velvovik.internal.mediation

import android.content.Context
import ads.AdError
import com.velvovik.internal.content.LoadException
import com.velvovik.internal.content.ParameterStore
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.services.Services
import com.velvovik.mediation.ConsentInfo
import com.velvovik.mediation.core.InitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.SdkExecutor

/**
 * One network entry: creates the network's adapter on first use and runs its init once; the
 * first result is kept for later callers.
 */
class MediationAdapter(val info: MediationInfo, val name: String) : ParameterStore(null), InitRequest {

    /**
     * Must be set before privacy is read. configure assigns it for config networks, and
     * ScreenContent assigns it for a direct adapter.
     */
    lateinit var manager: MainAdAdapter
    var source = AdSource.undefined()
    override var appId = ""
    var appKey: String? = null
    private var done = false
    private var error: AdError? = null
    private val waiting = ArrayList<Pair<() -> Unit, (AdError) -> Unit>>()

    /**
     * Built on first access. If creation throws, the next access tries again, which is why bidsOn
     * wraps the read.
     */
    val adapter: com.velvovik.mediation.core.MediationAdapter by lazy {
        val created = Class.forName(info.className).getDeclaredConstructor().newInstance() as com.velvovik.mediation.core.MediationAdapter
        created.migrateToMediation(source.sourceId)
        created
    }

    /**
     * True only after a successful init, so it is false while init runs and after a failure.
     */
    val isReady: Boolean
        get() = done && error == null

    override val context: Context
        get() = Services.appContext()

    override val privacy: ConsentInfo
        get() = manager.privacy

    override fun getLogTag(): String = name

    /** Whether the adapter bids on the format; a missing adapter class does not. */
    fun bidsOn(format: AdFormat): Boolean =
        runCatching { adapter.supportBidding() and (1 shl format.index()) != 0 }.getOrDefault(false)

    fun whenReady(onReady: () -> Unit, onError: (AdError) -> Unit) {
        if (done) {
            val failure = error
            if (failure == null) onReady() else onError(failure)
            return
        }
        waiting.add(onReady to onError)
        // Only the first waiting caller starts init; later callers wait for its result.
        if (waiting.size > 1) return
        try {
            val network = adapter
            network.initRequest = this
            // An adapter that is already initialized finishes at once without initAds.
            if (network.isInitialized()) onSuccess() else network.initAds(this)
        } catch (t: Throwable) {
            // A failure to create or start the adapter counts as a failed init and reaches every
            // waiting caller.
            onAdLoadFailed(LoadException("Init", t))
        }
    }

    override fun onSuccess() = finish(null)

    override fun onAdLoadFailed(error: AdError) = finish(error)

    override fun requireAppKey(): String? {
        // A missing key fails the init, yet null is still returned to the adapter.
        if (appKey == null) onAdLoadFailed(AdError(10, "App key not set"))
        return appKey
    }

    /** The result reaches the waiting loads on the main thread, whichever thread the network answers on. */
    private fun finish(failure: AdError?): Unit = SdkExecutor.execute {
        // Later results are ignored, for example a success after a failure raised by
        // requireAppKey.
        if (done) return@execute
        done = true
        error = failure
        // The list is copied and cleared before the callbacks run, so a callback that calls
        // whenReady sees done and is answered directly.
        val callbacks = ArrayList(waiting)
        waiting.clear()
        for ((onReady, onError) in callbacks) {
            if (failure == null) onReady() else onError(failure)
        }
    }
}
