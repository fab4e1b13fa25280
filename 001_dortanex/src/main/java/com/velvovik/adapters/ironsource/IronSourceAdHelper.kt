package com.velvovik.adapters.ironsource

import com.velvovik.mediation.core.AdInfo

internal object IronSourceAdHelper {

    // The LevelPlay ad takes the place of the core ad that won its waterfall.
    fun applyCoreAd(ad: AdInfo, coreAd: AdInfo) {
        ad.unitId = coreAd.unitId
        ad.creativeId = coreAd.creativeId
        ad.costPerMille = coreAd.costPerMille
        ad.revenuePrecision = coreAd.revenuePrecision
        ad.sourceName = coreAd.sourceName
    }

    fun setAdNetwork(ad: AdInfo, network: String) {
        ad.sourceName = network
    }

    // A bid is a precise price and a rate an estimate; anything else is undisclosed.
    fun toRevenuePrecision(precision: String): Int = when (precision) {
        "BID" -> 1
        "RATE" -> 2
        else -> 0
    }
}
