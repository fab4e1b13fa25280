/*
 * Wraps one loaded mediation adapter as a reportable impression, copying its unit id, creative id,
 * precision, rounded CPM and source into local fields at construction, and again on show or on a
 * revenue update. The constructor also runs task type 2 from the manager for casId. Bits in _flags
 * make onShown, updateRevenue and onClick each act only once. onShown refreshes the fields from
 * the adapter only if updateRevenue hasn't run, and it may call updateRevenue itself.
 * updateRevenue can refuse a fresh CPM for some sources, mark large drops or undisclosed revenue
 * for a RevenueReport, and then submits the bid.
 */
package com.velvovik.internal.content

import android.util.Log

import ads.AdImpression
import ads.AdNetwork

import com.velvovik.internal.main.MediationManager
import com.velvovik.internal.mediation.AdSource
import com.velvovik.internal.services.RevenueReport
import com.velvovik.internal.services.ServiceHub
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.core.MediationAdAdapter
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.TaskHandler

import config.SdkConfig

import org.json.JSONArray


class ContentAd(
    ad: MediationAdAdapter,
    val _format: AdFormat,
    val casId: String,
    timeout: Long,
    bidTimeout: Int
) : AdImpression, AdContentInfo, IContentAd {

    /**
     * Bit set kept by checkAndSetFlag: onShown sets 1, updateRevenue sets 2 and onClick sets 8.
     */
    var _flags = 0
    var _unitId: String
    var _creativeId: String?
    var _costPerMille = 0.0
    var _revenuePrecision: Int
    /**
     * This is declared before the init block, so Kotlin sets it first, and updateRoundedCost can
     * read claim during construction.
     */
    val services = MediationManager.getManager(casId)
    var source = AdSource.undefined()
    var displayPrefix: String? = null

    override var mediation = "cas"

    override var unitLabel: String? = null

    override val format: AdFormat
        get() = _format

    override fun getUnitId(): String {
        return _unitId
    }

    override fun getCreativeId(): String? {
        return _creativeId
    }

    override fun getCostPerMille(): Double {
        return _costPerMille
    }

    override fun getRevenuePrecision(): Int {
        return _revenuePrecision
    }

    /**
     * Precision 0 maps to 2, precision 1 maps to 1, and every other value maps to 0.
     */
    override fun getPrecisionType(): Int {
        return when (_revenuePrecision) {
            0 -> 2
            1 -> 1
            else -> 0
        }
    }

    override fun getPrecisionScale(): Double {
        // Divides the hub's claim price by a million, so 250000 gives 0.25.
        return ServiceHub.validClaimPrice.toDouble() / 1_000_000
    }

    override fun getSourceId(): Int {
        return source.sourceId
    }

    /**
     * With source name "Net" and prefix "AB" the result is "NetAB".
     */
    override fun getDisplayName(): String {
        val prefix = displayPrefix
        return if (prefix != null) source.sourceName + prefix
        else source.sourceName
    }

    override fun getBidTimeout(): Int {
        return ServiceHub.validBidTimeout
    }

    override fun getSourceOrder(): Int {
        return source.order
    }

    /**
     * Fields declared without initializers get their values here. Task type 2 runs only if the
     * manager returns one, and it gets the load timeout as its reason.
     */
    init {
        _revenuePrecision = ad.revenuePrecision
        _unitId = ad.unitId
        _creativeId = ad.creativeId
        updateRoundedCost(ad)
        updateSource(ad)
        ServiceHub.sessionStats().track(ad)

        val task = services.tasks.create(2)
        if (task != null) {
            task.setListener(this, null)
            task.setReason(timeout)
            task.setBidTimeout(bidTimeout)
            task.run()
        }
    }

    /**
     * Source, label and mediation come from SourceExtras only when the extras' source id matches
     * the adapter's. Otherwise the source comes from the registry for the adapter's id, and the
     * label and prefix are cleared, while mediation keeps any value just copied.
     */
    fun updateSource(ad: MediationAdAdapter) {
        val newExtras = ad.extras
        if (newExtras is SourceExtras) {
            unitLabel = newExtras.unitLabel
            mediation = newExtras.mediation
            // For source id 30 with a label that doesn't start with 'x', the leading letters
            // become the prefix. "ab12" gives "AB" and "1ab" gives null, while a label made only
            // of letters leaves the prefix unchanged.
            if (ad.sourceId == 30
                && !newExtras.unitLabel.startsWith('x')
            ) {
                var i = 0
                val count = newExtras.unitLabel.length
                while (i < count) {
                    if (!newExtras.unitLabel[i].isLetter()) {
                        displayPrefix = if (i == 0) null
                        else newExtras.unitLabel.substring(0, i).uppercase()
                        break
                    }
                    i++
                }
            }

            if (ad.sourceId == newExtras.source.sourceId) {
                source = newExtras.source
                return
            }
        }

        source = AdSource.getSource(ad.sourceId)

        // Not received ready information of extras
        unitLabel = null
        displayPrefix = null
    }

    /**
     * A negative CPM becomes 0. Otherwise the CPM is scaled by the claim rate when bit 0x200 of
     * the claim flags is set, then rounded to thousandths: 1.23456 at rate 0.8 gives 987.648,
     * which rounds to 988, so 0.988.
     */
    fun updateRoundedCost(ad: MediationAdAdapter) {
        _costPerMille = if (ad.costPerMille < 0.0) 0.0
        else {
            val claim = services.claim
            val claimRate = if ((claim.flags and 0x200) == 512) claim.rate else 1.0f
            // Cut value to three symbols after decimal point
            Math.rint(ad.costPerMille * claimRate * 1000.0) / 1000.0
        }
    }

    /**
     * The debug log runs on every click, but task type 4 is executed only for the first.
     */
    fun onClick(ad: MediationAdAdapter, debugUnit: MediationUnit) {
        if (SdkConfig.settings.debugMode) {
            val sourceName = if (ad.sourceId == 32) ad.sourceName else AdNetwork.getName(ad.sourceId)
            Log.println(Log.DEBUG, "CAS.AI", debugUnit.logTag + " > " + sourceName + ": Click")
        }
        if (checkAndSetFlag(8)) return

        val task = services.tasks.create(4)
        if (task != null) {
            task.setListener(this, null)
            TaskHandler.execute(task)
        }
    }

    fun updateRevenue(ad: MediationAdAdapter, debugUnit: MediationUnit): Boolean {
        // Only the first call goes on; every later call returns false and changes nothing.
        if (checkAndSetFlag(2)) return false

        var flags = 0
        // Removing temporal billing notice after completion.
        val extras = ad.extras
        if (extras != null) {
            val billingNotice = extras.getParameter("cas_bid_bill")
            if (billingNotice != null) {
                extras.setParameter("cas_bid_bill", null)
                if (SdkConfig.settings.debugMode) {
                    val sourceName = if (ad.sourceId == 32) ad.sourceName else AdNetwork.getName(ad.sourceId)
                    Log.println(Log.VERBOSE, "CAS.AI", debugUnit.logTag + " > " + sourceName + ": Post billing notice")
                }
                // The notice is removed from extras before it is posted.
                TaskHandler.runOnPoster(billingNotice as Runnable)
            }

            // Writes the adapter's raw CPM into this format's CPM array at the index of each
            // configured unit of this source whose name ends in Bid. A missing or too short array
            // logs an error instead.
            if (extras.getParameter("cas_bid_unknown") == 1) {
                // Store the actual CPM for the bidding units of this source
                val cpm = ad.costPerMille.toFloat()
                val sourceId = ad.sourceId
                val count = services.config.units.size
                for (index in 0 until count) {
                    val unit = services.config.units[index]
                    if (unit.source.sourceId == sourceId && unit.name.endsWith("Bid")) {
                        val cpmValues = services.config.adUnits[_format.index()]
                        if (cpmValues != null && index < cpmValues.size) {
                            cpmValues[index] = cpm
                        } else {
                            Log.println(
                                Log.ERROR,
                                "CAS.AI",
                                "Service: " + "Invalid CPM update for " + _format + " with index " + index
                            )
                        }
                    }
                }
            }
        }

        val previousCPM = _costPerMille
        // A non-empty ignore_fresh_irld_sc array replaces the default rule: the update is ignored
        // when source.order equals any entry, and entries that aren't ints read as -2. Without the
        // array, source id 30 is ignored unless its order is 61.
        val ignoreList = services.config.getParameter("ignore_fresh_irld_sc") as? JSONArray
        val ignoreUpdate = if (ignoreList != null && ignoreList.length() > 0) {
            (0 until ignoreList.length()).any { source.order == ignoreList.optInt(it, -2) }
        } else {
            source.sourceId == 30 && source.order != 61
        }

        if (ignoreUpdate) {
            // Writing the stored values back makes the adapter report the earlier CPM and
            // precision.
            ad.costPerMille = previousCPM
            ad.revenuePrecision = _revenuePrecision
        } else {
            val revenue = ad.costPerMille
            if (revenue > 0.0) {
                val claim = services.claim
                val claimRate = if ((claim.flags and 0x200) == 512) claim.rate else 1.0f
                // previousCPM already includes the claim rate, but revenue does not. At rate 1.0
                // with a previous CPM of 2.0 the limit is 0.4, so a new 1.5 sets flag 32. At rate
                // 0.8 the limit grows to 0.8.
                if (previousCPM - revenue > (1.0 - claimRate + 0.2) * previousCPM)
                // Decrease more than 20% of previous
                {
                    if (SdkConfig.settings.debugMode) {
                        val sourceName = if (ad.sourceId == 32) ad.sourceName else AdNetwork.getName(ad.sourceId)
                        Log.println(Log.DEBUG, "CAS.AI", debugUnit.logTag + " > " + sourceName + ": Revenue fell more than 20%")
                    }

                    flags = 32
                }
            } else if (ad.revenuePrecision == 0) {
                val sourceName = if (ad.sourceId == 32) ad.sourceName else AdNetwork.getName(ad.sourceId)
                Log.println(Log.WARN, "CAS.AI", debugUnit.logTag + " > " + sourceName + ": Revenue undisclosed")
                flags = 64
            }

            _unitId = ad.unitId
            _creativeId = ad.creativeId
            _revenuePrecision = ad.revenuePrecision
            updateRoundedCost(ad)
            updateSource(ad)
        }

        // This is reached whether the update was ignored or applied, and it passes the CPM held
        // before this call.
        services.submitBid(this, previousCPM)
        if (flags != 0) {
            TaskHandler.execute(RevenueReport(flags, casId, null, source.sourceId, _format, null))
        }
        ServiceHub.remoteTasks.start(ad)
        return true
    }

    /**
     * Returns true when every bit of flag is already set. Otherwise it sets those bits and returns
     * false, so only the first caller goes on.
     */
    fun checkAndSetFlag(flag: Int): Boolean {
        val current = _flags
        if ((current and flag) == flag) return true
        _flags = flag or current
        return false
    }

    fun onShown(ad: MediationAdAdapter, debugUnit: MediationUnit): Boolean {
        if (checkAndSetFlag(1)) return false

        // The fields are refreshed only when updateRevenue hasn't already done it.
        if ((_flags and 2) != 2) {
            _unitId = ad.unitId
            _creativeId = ad.creativeId
            _revenuePrecision = ad.revenuePrecision
            updateRoundedCost(ad)
            updateSource(ad)
        }

        if (SdkConfig.settings.debugMode) {
            val sourceName = if (ad.sourceId == 32) ad.sourceName else AdNetwork.getName(ad.sourceId)
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                debugUnit.logTag + " > " + sourceName + ": " + "Shown creative " + ad.creativeId + " "
            )
        }

        // updateRevenue still does nothing here if it already ran.
        if (source.settings.getIntParameter("irld_on_show", 0) == 1) {
            updateRevenue(ad, debugUnit)
        }
        return true
    }
}
