/*
 * Builds and sends analytics events for one manager. TaskFactory hands out EventTasks, and each
 * task puts an impression's source, unit, CPM and creative into JSON along with format, reason and
 * bid timeout. The JSON is posted to the config's events URL through a retrying request. A task
 * run before the config loads waits for it. A load event first collects bidding signals from ready
 * networks on its format, then posts once every network has answered or the bid timeout has
 * passed.
 */
package com.velvovik.internal.main

import ads.AdError
import ads.AdImpression
import com.velvovik.internal.http.RetryableHttpRequest
import com.velvovik.internal.http.setJsonBody
import com.velvovik.internal.services.Services
import com.velvovik.mediation.core.SignalRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.SdkExecutor
import okhttp3.Request
import org.json.JSONObject

/** Posts events to the config's events URL; a loaded config without one gives no tasks. */
class TaskFactory(private val manager: MainAdAdapter) {

    fun create(code: Int): EventTask? =
        if (manager.configured && manager.config.events == null) null else EventTask(code, manager)

    fun post(json: JSONObject) {
        // Nothing is sent when the config has no events URL.
        val events = manager.config.events ?: return
        RetryableHttpRequest(Request.Builder().url(events).also { it.setJsonBody(json.toString(), true) }, manager, 2000).run()
    }
}

/** One event: 0 load, 2 loaded, 3 revenue, 4 click. */
class EventTask(private val code: Int, private val manager: MainAdAdapter) : Runnable {
    /**
     * Read as an AdImpression; any other object adds no impression fields.
     */
    private var listener: Any? = null
    /**
     * Sent as "previous" on revenue events.
     */
    private var extra: Any? = null
    private var reason = 0L
    private var bidTimeout = 0
    private var format: AdFormat? = null

    fun setListener(content: Any, extra: Any?) {
        listener = content
        this.extra = extra
    }

    fun setReason(reason: Long) {
        this.reason = reason
    }

    fun setBidTimeout(bidTimeout: Int) {
        this.bidTimeout = bidTimeout
    }

    fun setFormat(format: AdFormat) {
        this.format = format
    }

    /** A task run before the config has come runs once it is there. */
    override fun run() {
        // The re-run checks the events URL again, since the loaded config may have none.
        if (!manager.configured) return manager.whenConfigured { if (manager.config.events != null) run() }
        val impression = listener as? AdImpression
        // A format set on the task wins over the impression's own format.
        val format = format ?: impression?.format
        // Any code other than 0, 2 and 3 is sent as "click".
        val json = JSONObject().put("event", when (code) { 0 -> "load"; 2 -> "loaded"; 3 -> "revenue"; else -> "click" })
            .put("app", manager.casId).put("format", format?.key).put("reason", reason).put("bidTimeout", bidTimeout)
        if (impression != null) {
            json.put("source", impression.getSourceId()).put("unit", impression.getUnitId())
                .put("cpm", impression.getCostPerMille()).put("precision", impression.getRevenuePrecision())
                .put("creative", impression.getCreativeId())
        }
        when (code) {
            // A load event requires a format, either from setFormat or from the impression.
            0 -> return collectSignals(format!!, json)
            // depth is the session stats count at send time.
            2 -> json.put("depth", Services.sessionStats().count)
            3 -> json.put("previous", extra)
        }
        manager.tasks.post(json)
    }

    /**
     * Asks each ready network that bids on the format for a signal, then posts once all have
     * answered or after the bid timeout.
     */
    private fun collectSignals(format: AdFormat, json: JSONObject) {
        // A unit is kept only when the format row exists, its cpm there is at least 0, and its
        // network is ready and bids on the format.
        val row = manager.config.adUnits[format.index()]
        val lines = manager.config.units.filterIndexed { i, unit ->
            row != null && row[i] >= 0 && manager.networks[unit.sourceId]?.let { it.isReady && it.bidsOn(format) } == true
        }
        val signals = JSONObject()
        // left counts the networks still to answer, and -1 marks the event as sent.
        var left = lines.size
        val send = Runnable {
            // Take two lines: their answers move left from 2 to 1 to 0 and send, and the later
            // timeout sees -1 and skips. If the timeout comes first, left becomes -1, and a late
            // answer takes it to -2, never 0.
            if (left >= 0) {
                left = -1
                manager.tasks.post(json.put("signals", signals))
            }
        }
        for (unit in lines) {
            manager.networks[unit.sourceId]!!.adapter.collectSignals(object : SignalRequest {
                override val unitId = unit.unitId
                override val timestamp = System.currentTimeMillis()

                override fun onSuccess(token: String) {
                    // Tokens are keyed by unit name. A token arriving after the send is not in the
                    // posted body, because post serializes the JSON right away.
                    signals.put(unit.name, token)
                    answered()
                }

                // A failed signal counts as an answer but adds no entry.
                override fun onAdLoadFailed(error: AdError) = answered()

                private fun answered() {
                    if (--left == 0) send.run()
                }
            })
        }
        // With no bidding lines, the event posts at once with an empty signals object.
        if (lines.isEmpty()) send.run() else SdkExecutor.postDelayed(bidTimeout, send)
    }
}
