/*
 * Wraps a loaded Pangle app-open ad for mediation. showScreen shows it in the activity found
 * through the passed listener, and Pangle's show, click and dismiss events go to the inherited
 * listener, with show reported as an impression.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.ShowableAd

internal class PangleAppOpenAd(private val pangleAd: PAGAppOpenAd) :
    ShowableAd,
    PAGAppOpenAdInteractionListener,
    BaseAd() {

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    override fun onAdDismissed() {
        listener?.onAdClosed(this)
    }

    override fun showScreen(listener: AdCallback) {
        // Set before show so that this display's callbacks reach this object.
        pangleAd.setAdInteractionListener(this)
        pangleAd.show(listener.findActivity(this))
    }

}
