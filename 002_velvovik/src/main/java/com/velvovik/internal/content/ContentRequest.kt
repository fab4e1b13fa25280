/*
 * Wraps one waterfall line of a MediationLoad as the request a network adapter sees, whatever the
 * format. The unit id, network, context, size and CPM come from the line's unit, the load and the
 * config. Results go back to the load through onAdLoaded or onAdLoadFailed, and the done flag lets
 * only the first of them through. The bidding subclass keeps adapter parameters and hands its bid
 * handler to the load. Its complete() takes the handler's bid response and passes the line to
 * load.load().
 */
package com.velvovik.internal.content

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.AdError
import ads.AdSize
import com.velvovik.internal.ViewUtils
import com.velvovik.internal.mediation.MediationLoad
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.NetworkInfo
import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AppOpenRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BidResultHandler
import com.velvovik.mediation.core.BidWinRequest
import com.velvovik.mediation.core.BiddingRequest
import com.velvovik.mediation.core.FullScreenRequest
import com.velvovik.mediation.core.InterstitialRequest
import com.velvovik.mediation.core.LoadSuccessCallback
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.mediation.core.RewardedRequest
import com.velvovik.sdk.AdFormat

/**
 * The request of one waterfall line, for every format. Only its first result counts; a loaded ad
 * gets the line's values where the network left them unset.
 */
open class ContentRequest(val load: MediationLoad, val unit: MediationUnit, val index: Int) :
    BannerRequest, InterstitialRequest, RewardedRequest, AppOpenRequest, NativeRequest {

    val network: NetworkInfo = unit
    var handle: AdHandler? = null
    protected var bid: String? = null
    private var done = false

    override fun getUnitId(): String = unit.unitId

    override fun getNetworkName(): String = unit.networkName

    override fun getContext(): Context = Services.appContext()

    override fun getActivity(): Activity? = load.activity

    override fun getBidResponse(): String? = bid

    /**
     * Reads the adUnits row for the format at this line's column. A null row, meaning no unit
     * serves the format, or a column past the row's end gives 0.0. A unit that does not serve the
     * format gives -1.0.
     */
    override fun getCpm(): Double = load.manager.config.adUnits[format.index()]?.getOrNull(index)?.toDouble() ?: 0.0

    override fun getFormat(): AdFormat = load.format

    override fun getLogTag(): String = load.logTag

    override fun getBannerRequest(): BannerRequest = this

    override fun getFullScreenRequest(): FullScreenRequest = this

    override fun getLoadCallback(): LoadSuccessCallback = this

    override fun getAdSize(): AdSize = load.adSize

    /**
     * Matches the size as "WxH": 320x50 gives 0, 728x90 gives 1, 300x250 gives 2, and any other
     * size, such as 468x60, gives 3.
     */
    override fun getAdSizeType(): Int = when ("${adSize.width}x${adSize.height}") {
        "320x50" -> 0
        "728x90" -> 1
        "300x250" -> 2
        else -> 3
    }

    override fun getLayoutType(): Int = 0

    /**
     * Layout type 0 takes the size's pixel width instead of filling the parent's width.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams = ViewUtils.createLayoutParams(adSize, context, 0)

    override fun onAdLoaded(ad: AdInfo) {
        // A second result is dropped, whether it is a late callback or a failure after a success.
        if (done) return
        done = true
        if (ad.sourceId < 0) ad.sourceId = unit.sourceId
        if (ad.unitId.isNullOrBlank()) ad.unitId = unitId
        // Only an ad with neither a CPM nor a precision set takes the line's CPM. A line with a
        // bid response gets precision 1, and one without gets 2. For example, a line at cpm 2.5
        // with no bid gives 2.5 at precision 2.
        if (ad.costPerMille == 0.0 && ad.revenuePrecision == 0) {
            ad.costPerMille = cpm
            ad.revenuePrecision = if (bid != null) 1 else 2
        }
        load.onUnitLoaded(this, ad)
    }

    override fun onAdLoadFailed(error: AdError) {
        if (done) return
        // The same first-result rule applies to failures.
        done = true
        load.onUnitFailed(this, error)
    }
}

/** A bidding line: it publishes its bid, and the winner loads through complete(). */
class BidContentRequest(load: MediationLoad, unit: MediationUnit, index: Int) :
    ContentRequest(load, unit, index), BiddingRequest, BidWinRequest {

    private var bidHandler: BidResultHandler? = null
    private val parameters = HashMap<String, Any?>()

    override fun publishBid(handler: BidResultHandler) {
        bidHandler = handler
        // The load receives the handler right away. The bid response itself is read only when
        // complete() runs.
        load.onBid(this, handler)
    }

    override fun setParameter(name: String, value: Any?) {
        parameters[name] = value
    }

    override fun getParameter(name: String): Any? = parameters[name]

    override fun complete() {
        // A line that never published a bid gets null here, so getBidResponse stays null.
        bid = bidHandler?.bidResponse
        load.load(this)
    }
}
