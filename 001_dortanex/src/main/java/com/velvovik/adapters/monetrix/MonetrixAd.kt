/*
 * Wraps one loaded Monetrix ad so the mediation layer can show it as a banner view or as a
 * full-screen ad and receive its events. createView treats the ad as a banner. showScreen picks
 * the rewarded or interstitial path by runtime type. Both paths register this object as the SDK
 * listener, and the SDK callbacks are then forwarded to the nullable listener from BaseAd, skipped
 * while it is null.
 */
package com.velvovik.adapters.monetrix

import ads.AdError
import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.ScreenProvider
import com.velvovik.mediation.core.ViewProvider
import com.monetrix.adsdk.api.Ad
import com.monetrix.adsdk.api.AdError as MonetrixError
import com.monetrix.adsdk.api.AdListener
import com.monetrix.adsdk.api.banner.BannerAd
import com.monetrix.adsdk.api.interstitial.InstlAd
import com.monetrix.adsdk.api.reward.RwdAd
import com.monetrix.adsdk.api.reward.RwdAdListener

internal class MonetrixAd(
    private val ad: Ad
) : BaseAd(), ScreenProvider, ViewProvider, AdListener, RwdAdListener {

    override fun destroy() {
        super.destroy()
        ad.destroy()
    }

    /**
     * Reports expired when either the base class or the wrapped SDK ad says so.
     */
    override fun isExpired(): Boolean
        = super.isExpired() || ad.hasExpired()

    override fun createView(
        request: BannerRequest,
        listener: AdCallback
    ): View {
        // The cast throws ClassCastException if a non-banner ad reaches this method.
        val view = (ad as BannerAd).adView()
        view.layoutParams = request.layoutParams
        ad.setAdListener(this)
        return view
    }

    override fun showScreen(listener: AdCallback) {
        when (ad) {
            is RwdAd -> {
                ad.setAdInteractionListener(this)
                ad.show()
            }
            is InstlAd -> {
                ad.setAdListener(this)
                ad.show()
            }
            else -> listener.onAdFailed(this, AdError("Loaded not screen ad"))
        }
    }

    override fun onAdDisplayed() {
        listener?.onAdImpression(this)
    }

    override fun onAdError(error: MonetrixError) {
        listener?.onAdFailed(this, error.toMediationError())
    }

    override fun onAdClosed() {
        listener?.onAdClosed(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdOpened() {
        listener?.onAdOpened(this)
    }

    override fun onAdRewarded() {
        listener?.onAdRewarded(this)
    }
}
