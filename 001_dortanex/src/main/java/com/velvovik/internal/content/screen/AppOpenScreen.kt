/*
 * Supplies the app-open ad screen, and changes only how the mediation adapter is chosen. When the
 * config has no ad unit for this format but has a URL containing '/', it returns a "Direct"
 * adapter and stores that URL on the content. In every other case it returns null. The load
 * callbacks only forward to the base class.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import com.velvovik.internal.InternalLog
import com.velvovik.internal.main.AdsConfig
import com.velvovik.internal.mediation.MediationAdapter
import com.velvovik.internal.mediation.MediationInfo
import com.velvovik.internal.mediation.MediationState
import com.velvovik.mediation.core.AdInfo
import com.velvovik.sdk.AdFormat
import ads.AdError

internal class AppOpenScreen(context: Context, casId: String) :
    AdScreen(context, casId, AdFormat.APP_OPEN) {

    override fun onAdLoaded(ad: AdInfo) {
        super.onAdLoaded(ad)
    }

    override fun onAdLoadFailed(error: AdError) {
        super.onAdLoadFailed(error)
    }

    override fun createAdapter(config: AdsConfig): MediationAdapter? {
        val format = content.format
        // An ad unit configured for this format takes precedence, so no direct adapter is built.
        if (config.adUnits[format.index()] != null) {
            return null
        }

        config.url?.let {
            if (it.contains('/')) {
                val adapterInfo = MediationInfo.instance
                // The direct path needs the adapter's state to be anything but NOT_LOADED.
                // Otherwise the required adapter name and version are logged and null is returned.
                if (adapterInfo.state(true) != MediationState.NOT_LOADED) {
                    val adapter = MediationAdapter(adapterInfo, "Direct")
                    content.directUrl = it

                    return adapter
                }

                InternalLog.log(
                    null,
                    StringBuilder().append(logTag).append(": ").append(
                        "Ads configuration requires integration of ${adapterInfo.adapterName} " +
                                "adapter version ${adapterInfo.version}. " +
                                "Please contact your account manager for support."
                    ).append(' '),
                    6,
                    "CAS.AI"
                )
            }
        }

        return null
    }

}
