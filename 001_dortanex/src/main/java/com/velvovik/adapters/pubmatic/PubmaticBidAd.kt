/*
 * Wraps a PubMatic bid event that already holds loaded content and hands it to mediation as either
 * a full-screen ad or a banner view. showScreen shows only interstitial and rewarded events and
 * otherwise reports a failure naming the event's class. destroy releases the event on SdkExecutor
 * after the base cleanup.
 */
package com.velvovik.adapters.pubmatic

import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.ShowableAd
import com.velvovik.mediation.core.ViewProvider
import com.velvovik.sdk.base.SdkExecutor
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial
import com.pubmatic.sdk.rewardedad.POBRewardedAd
import ads.AdError

internal class PubmaticBidAd(private val bidEvent: POBBidEvent) : ViewProvider, ShowableAd, BaseAd() {

    override fun showScreen(listener: AdCallback) {
        when (bidEvent) {
            is POBInterstitial -> bidEvent.show()
            is POBRewardedAd -> bidEvent.show()
            else -> {
                listener.onAdFailed(
                    this,
                    AdError("Not implemented ${bidEvent::class.java.simpleName}")
                )
            }
        }
    }

    override fun createView(request: BannerRequest, listener: AdCallback): View {
        // The event itself is returned as the view; the request and listener are not used.
        return bidEvent as View
    }

    override fun destroy() {
        super.destroy()
        SdkExecutor.execute {
            when (bidEvent) {
                is POBInterstitial -> bidEvent.destroy()
                is POBRewardedAd -> bidEvent.destroy()
                is POBBannerView -> bidEvent.destroy()
            }
        }
    }

}
