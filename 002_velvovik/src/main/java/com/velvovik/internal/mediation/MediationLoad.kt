/*
 * Runs one ad load for a format across the configured network units. start takes the units enabled
 * in the config row for the format and splits them into bid requests and an ordered waterfall. If
 * any unit bids, start asks each adapter for a bid and arms a timer that closes the auction. Bids
 * arrive through onBid and bid failures through onUnitFailed; endAuction then picks the
 * highest-priced offer, or falls through to next, which tries waterfall units one at a time, each
 * with its own timeout. The auctionOver and finished flags turn every later callback into a no-op.
 */
package com.velvovik.internal.mediation

import android.app.Activity
import android.util.Log
import ads.AdError
import ads.AdSize
import com.velvovik.internal.content.BidContentRequest
import com.velvovik.internal.content.ContentRequest
import com.velvovik.internal.content.LoadException
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.AppOpenRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BidResultHandler
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.LoadSuccessCallback
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.mediation.core.RewardedRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.SdkExecutor
import config.SdkSettings

/**
 * One load of a format: first an auction of the bidding lines, then the other units in config
 * order until one loads.
 */
class MediationLoad(
    val manager: MainAdAdapter,
    val format: AdFormat,
    val adSize: AdSize,
    val activity: Activity?,
    private val target: LoadSuccessCallback,
    val logTag: String,
    private val direct: MediationAdapter? = null,
    private val skip: ((MediationUnit) -> Boolean)? = null
) {
    /**
     * Set only by the first success in onUnitLoaded; until then both unit and request stay null.
     */
    var unit: MediationUnit? = null
    var request: ContentRequest? = null
    /**
     * Non-bidding requests in config order; next always takes from the front.
     */
    private val waterfall = ArrayDeque<ContentRequest>()
    /**
     * Bid requests still outstanding. A request leaves when it bids or fails, and endAuction
     * empties the list.
     */
    private val bidding = ArrayList<BidContentRequest>()
    /**
     * Bids received while the auction was open, each paired with the handler that holds its price
     * and later gets the win or loss notice.
     */
    private val offers = ArrayList<Pair<BidContentRequest, BidResultHandler>>()
    /**
     * The request whose failure advances the load: the auction winner or the waterfall unit in
     * progress. Failures of other requests do not move the load on.
     */
    private var current: ContentRequest? = null
    private var auctionOver = false
    private var finished = false

    fun start() {
        // Config row for this format; row[i] >= 0 enables config unit i. A null row leaves no
        // lines, so a load without a direct adapter ends in NO_FILL.
        val row = manager.config.adUnits[format.index()]
        // With a direct adapter, one synthetic unit at index -1, named after the adapter and using
        // manager.casId as its unit id, replaces the config lines and the skip filter.
        val lines = if (direct != null) listOf(IndexedValue(-1, MediationUnit(direct.name, AdSource.undefined(), manager.casId, null)))
        else manager.config.units.withIndex().filter { row != null && row[it.index] >= 0 && skip?.invoke(it.value) != true }
        // Each request keeps the line's config index.
        for ((index, line) in lines) {
            // A bidding line is a unit named "<Network>Bid" whose adapter bids on this format.
            if (line.name.endsWith("Bid") && entryOf(line)?.bidsOn(format) == true) bidding.add(BidContentRequest(this, line, index))
            else waterfall.add(ContentRequest(this, line, index))
        }
        // With no bidding lines the auction is skipped and the waterfall starts at once.
        if (bidding.isEmpty()) return next()
        // Iterates a copy because onBid and onUnitFailed remove from bidding, and they may run
        // before this loop ends.
        for (request in bidding.toList()) {
            // The !! holds because a line became a bid request only when entryOf returned an
            // adapter that bids on this format.
            val entry = entryOf(request.unit)!!
            // Each bid fetch waits until its adapter is ready; the returned handle is kept on the
            // request, and a readiness failure goes to the request's own failure path.
            entry.whenReady({ request.handle = entry.adapter.fetchAdBid(request) }, request::onAdLoadFailed)
        }
        // The auction closes after Services.validBidTimeout ms (3000 by default) even if bids are
        // still out; if the last bid already closed it, endAuction returns at once.
        SdkExecutor.postDelayed(Services.validBidTimeout) { endAuction() }
    }

    /**
     * A bid counts only while the auction is open and only once per outstanding request. A late or
     * repeated bid is dropped and gets no win or loss notice. The last outstanding bid closes the
     * auction early.
     */
    fun onBid(request: BidContentRequest, handler: BidResultHandler) {
        if (auctionOver || !bidding.remove(request)) return
        offers.add(request to handler)
        if (bidding.isEmpty()) endAuction()
    }

    /**
     * Only the first success reaches the target. unit and request are set before the callback, so
     * the target can already read them.
     */
    fun onUnitLoaded(request: ContentRequest, ad: AdInfo) {
        if (finished) return
        finished = true
        unit = request.unit
        this.request = request
        target.onAdLoaded(ad)
    }

    /**
     * A failed bid counts toward closing the auction, and a failed current request moves on to the
     * next waterfall unit. Once finished, nothing runs, not even the debug log.
     */
    fun onUnitFailed(request: ContentRequest, error: AdError) {
        if (finished) return
        if (SdkSettings.debugMode) Log.println(Log.DEBUG, "Mediation", "$logTag > ${request.unit.name}: $error")
        if (bidding.remove(request)) {
            if (bidding.isEmpty()) endAuction()
        } else if (request === current) {
            next()
        }
    }

    /** Loads one unit through the adapter's load method for the format. */
    fun load(request: ContentRequest) {
        // The !! relies on the caller having found an adapter for the unit, as next does before it
        // calls load.
        val adapter = entryOf(request.unit)!!.adapter
        try {
            // The cast to the format's request interface selects the matching loadAd overload. A
            // request that does not implement that interface throws here, and the catch below
            // reports it as a load failure.
            request.handle = when (format) {
                AdFormat.BANNER -> adapter.loadAd(request as BannerRequest)
                AdFormat.INTERSTITIAL -> adapter.loadAd(request as InterstitialRequest)
                AdFormat.REWARDED -> adapter.loadAd(request as RewardedRequest)
                AdFormat.APP_OPEN -> adapter.loadAd(request as AppOpenRequest)
                AdFormat.NATIVE -> adapter.loadAd(request as NativeRequest)
            }
        } catch (t: Throwable) {
            // Any exception from the adapter, including a failed cast, becomes a failure of this
            // request, with the original as its cause.
            request.onAdLoadFailed(LoadException("Load ad content", t))
        }
    }

    /**
     * A direct adapter serves every line; otherwise the adapter is looked up in manager.networks
     * by the line's source id, and null means that source has no adapter.
     */
    private fun entryOf(line: MediationUnit): MediationAdapter? = direct ?: manager.networks[line.sourceId]

    /** The highest price wins; the others lose with reason 1 (price not highest). */
    private fun endAuction() {
        // Runs at most once, although the timer, the last bid and the last bid failure can each
        // call it.
        if (auctionOver) return
        auctionOver = true
        // Once bidding is empty, a later bid failure skips the auction branch in onUnitFailed and
        // only the current check applies to it.
        bidding.clear()
        // Offers rank by costPerMille when the handler is an AdInfo, else by 0.0. Example: offers
        // of 2.5, 1.0 and a non-AdInfo handler rank 2.5, 1.0, 0.0; the 2.5 bid wins and the other
        // two lose at price 2.5.
        val ranked = offers.sortedByDescending { price(it.second) }
        // No offers arrived, so the waterfall runs as if there had been no bidding lines.
        val winner = ranked.firstOrNull() ?: return next()
        val winPrice = price(winner.second)
        // Losers are told before the winner; each gets reason 1, the winning price and currency
        // type 0.
        for ((_, loser) in ranked.drop(1)) loser.onLoss(1, winPrice, 0)
        // Set before onWin, so a failure of the winner matches current in onUnitFailed and the
        // waterfall starts.
        current = winner.first
        winner.second.onWin(winner.first, winPrice, 0)
    }

    private fun price(handler: BidResultHandler) = (handler as? AdInfo)?.costPerMille ?: 0.0

    private fun next() {
        val request = waterfall.removeFirstOrNull()
        // An empty waterfall ends the load: finished blocks later callbacks and the target gets
        // NO_FILL.
        if (request == null) {
            finished = true
            target.onAdLoadFailed(AdError.NO_FILL)
            return
        }
        current = request
        // current is already set, so this immediate NOT_INITIALIZED failure can advance the load
        // to the following unit.
        val entry = entryOf(request.unit) ?: return request.onAdLoadFailed(AdError.NOT_INITIALIZED)
        // Each waterfall unit gets manager.config.timeout ms. The timer is not removed when the
        // unit ends. If it reaches onUnitFailed later, the finished and current checks drop it.
        SdkExecutor.postDelayed(manager.config.timeout) { request.onAdLoadFailed(AdError.TIMEOUT) }
        entry.whenReady({ load(request) }, request::onAdLoadFailed)
    }
}
