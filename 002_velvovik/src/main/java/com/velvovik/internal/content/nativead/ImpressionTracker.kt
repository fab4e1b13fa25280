package com.velvovik.internal.content.nativead

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.view.View
import com.velvovik.mediation.NativeAd
import com.velvovik.sdk.base.SdkExecutor
import com.velvovik.sdk.nativead.NativeAdView

/** Checks every second until the view is shown and at least half visible, then reports it. */
class ImpressionTracker(private val view: View, private val ad: NativeAd) : Runnable {

    init {
        SdkExecutor.handler.postDelayed(this, 1000)
    }

    override fun run() {
        val visible = Rect()
        if (view.isShown && view.isAttachedToWindow && view.getGlobalVisibleRect(visible)
            && 2L * visible.width() * visible.height() >= view.width.toLong() * view.height
        ) {
            ad.onViewImpression(view)
        } else {
            SdkExecutor.handler.postDelayed(this, 1000)
        }
    }
}

/** Shows a native ad on a full-screen format; dismissing it closes the ad. */
class NativeAdDialog(activity: Activity, ad: NativeAd) : Dialog(activity) {

    init {
        val view = NativeAdView(activity)
        view.renderer.render(view, ad, 1)
        setContentView(view)
        setOnDismissListener { ad.listener?.onAdClosed(ad) }
    }
}
