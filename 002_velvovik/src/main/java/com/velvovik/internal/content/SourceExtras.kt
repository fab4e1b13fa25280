/*
 * Adds a unit label, a mediation name and an AdSource to the parameter store;
 * ContentAd.updateSource reads all three.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.AdSource

import java.util.HashMap

class SourceExtras(
    parameters: HashMap<String, Any?>?,
    unitLabel: String,
    mediation: String,
    source: AdSource
) : ParameterStore(parameters) {

    override val unitLabel = unitLabel
    val mediation = mediation
    val source = source

}
