/*
 * When run, sends one revenue_issue event through the task poster of the manager found by casId.
 * The flags, source id and format key are always set. x and y are added as strings only when not
 * null, because putOpt skips null values.
 */
package com.velvovik.internal.services

import com.velvovik.internal.main.MediationManager
import com.velvovik.sdk.AdFormat
import org.json.JSONObject

/** Reports a revenue issue (flags 32: a drop, 64: undisclosed) to the events URL. */
class RevenueReport(
    private val flags: Int,
    private val casId: String,
    private val x: Any?,
    private val sourceId: Int,
    private val format: AdFormat,
    private val y: Any?
) : Runnable {

    override fun run() {
        MediationManager.getManager(casId).tasks.post(
            JSONObject().put("event", "revenue_issue").put("flags", flags).put("source", sourceId)
                .put("format", format.key).putOpt("x", x?.toString()).putOpt("y", y?.toString())
        )
    }
}
