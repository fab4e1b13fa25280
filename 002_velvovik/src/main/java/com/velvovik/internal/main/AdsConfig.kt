/*
 * Parses the mediation config JSON into timeouts, the URL and events URL, claim settings, network
 * adapters, and units with a per-format CPM table. Networks are built first so that each unit can
 * take its source from them. A unit with no matching network falls back to the registered or
 * unknown source. Missing optional keys get defaults, but a missing required key, such as a unit's
 * name or id, makes org.json throw.
 */
package com.velvovik.internal.main

import com.velvovik.internal.content.ParameterStore
import com.velvovik.internal.mediation.AdSource
import com.velvovik.internal.mediation.MediationAdapter
import com.velvovik.internal.mediation.MediationInfo
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.AdFormat
import org.json.JSONArray
import org.json.JSONObject

/**
 * The mediation config. Its parameters are the "params" object; adUnits row f holds each unit's
 * cpm[f], -1 where the unit does not serve format f, and is null when no unit serves it.
 */
class AdsConfig(json: JSONObject) : ParameterStore(json.optJSONObject("params")?.let(::toMap)) {

    /**
     * An absent or empty string becomes null, so callers only test for null.
     */
    val url: String? = json.optString("url").ifEmpty { null }
    val events: String? = json.optString("events").ifEmpty { null }
    val timeout = json.optInt("timeout", 15000)
    val bidTimeout = json.optInt("bid_timeout", 3000)
    private val claimJson = json.optJSONObject("claim") ?: JSONObject()
    /**
     * Without a claim object, flags are 0, the rate is 1.0 and the price is 1_000_000.
     */
    val claim = Claim(claimJson.optInt("flags"), claimJson.optDouble("rate", 1.0).toFloat())
    val claimPrice = claimJson.optInt("price", 1_000_000)

    val networks = objects(json.optJSONArray("networks")).map {
        val source = AdSource(it.getInt("source"), it.optString("name"), it.optInt("order", -1),
            AdSource.store(it.optJSONObject("settings")?.let(::toMap)))
        MediationAdapter(MediationInfo(source.sourceName, "", it.getString("adapter")), source.sourceName).apply {
            this.source = source
            appId = it.optString("app_id")
            appKey = it.optString("app_key").ifEmpty { null }
            parameters = source.settings.parameters
        }
    }

    private val unitObjects = objects(json.optJSONArray("units"))

    val units = unitObjects.map { unit ->
        val sourceId = unit.getInt("source")
        val source = networks.firstOrNull { it.source.sourceId == sourceId }?.source ?: AdSource.getSource(sourceId)
        MediationUnit(unit.getString("name"), source, unit.getString("id"), null)
    }

    /**
     * Suppose two units have cpm arrays [2.5] and []. Row 0 is [2.5, -1] and is kept, while row 1
     * is [-1, -1] and becomes null. A unit with no cpm array at all gets 0 in every row, and 0
     * counts as serving the format.
     */
    val adUnits: Array<FloatArray?> = Array(AdFormat.entries.size) { format ->
        FloatArray(units.size) { unitObjects[it].optJSONArray("cpm")?.optDouble(format, -1.0)?.toFloat() ?: 0f }
            .takeIf { row -> row.any { it >= 0 } }
    }
}

/**
 * A null array gives an empty list, and every element must be a JSON object.
 */
private fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }

/**
 * Keys are lowercased, so keys differing only in case land on one entry, and one value overwrites
 * the other.
 */
private fun toMap(json: JSONObject) = HashMap<String, Any?>().also { map -> json.keys().forEach { map[it.lowercase()] = json.get(it) } }
