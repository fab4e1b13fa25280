/*
 * Bridges one DSP banner load to the mediation request. The loaded view is stored, reported and
 * later handed out by createView. Impression, click, close and show-failure events go to the
 * display listener set on BaseAd.
 */
package com.velvovik.adapters.madex

import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.ViewProvider
import dortanex.tech.core.BannerListener
import dortanex.tech.dsp.presentation.views.DortanexBannerView
import dortanex.tech.dsp.unfiled.RequestInfo

/**
 * The DSP banner listener for one load. Keeps the loaded view, which createView hands out.
 */
internal class MadexBannerAd(private val request: BannerRequest) :
    BaseAd(), ViewProvider, AdHandler, BannerListener {

    private var view: View? = null

    /**
     * Valid only after onAdLoaded has stored a non-null view; before that, or if the SDK passed
     * null, the !! throws.
     */
    override fun createView(request: BannerRequest, listener: AdCallback): View = view!!

    override fun onAdLoaded(view: DortanexBannerView?) {
        this.view = view
        request.onAdLoaded(this)
    }

    override fun onAdLoadFailed(error: Throwable?, info: RequestInfo?) {
        // The request info is not used; only the throwable shapes the reported error.
        request.onAdLoadFailed(MadexErrors.toAdError(error))
    }

    override fun onImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
        listener?.onAdClosed(this)
    }

    override fun onAdShowFailed(error: Throwable?) {
        listener?.onAdFailed(this, MadexErrors.toAdError(error))
    }

    /** A banner reports its load through onAdLoaded(view) and its display through onImpression. */
    override fun onAdLoaded() {
    }

    override fun onAdShown() {
    }

    override fun onBannerDestroy() {
    }
}
