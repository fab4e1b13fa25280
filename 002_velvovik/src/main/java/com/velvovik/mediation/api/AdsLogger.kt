/*
 * Gives adapters the debug flag, and builds extras from a network name, a mediation name and the
 * source looked up by sourceId.
 */
package com.velvovik.mediation.api

import com.velvovik.internal.content.SourceExtras
import com.velvovik.internal.mediation.AdSource
import com.velvovik.mediation.core.AdExtras
import config.SdkSettings

object AdsLogger {
    fun isDebug(): Boolean = SdkSettings.debugMode

    fun createExtras(sourceId: Int, networkName: String, mediation: String): AdExtras =
        SourceExtras(null, networkName, mediation, AdSource.getSource(sourceId))
}
