/*
 * Describes an ad network; its identifier appears in BaseAd log tags and its sourceId backs
 * BaseAd.getSourceId.
 */
package com.velvovik.mediation

import com.velvovik.mediation.core.AdExtras

interface NetworkInfo : AdExtras {

    val identifier: String

    val sourceId: Int

    val networkName: String
}
