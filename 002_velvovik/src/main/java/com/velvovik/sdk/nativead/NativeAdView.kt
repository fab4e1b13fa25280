package com.velvovik.sdk.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import ads.AdSize

/** The view a native ad is rendered into; the template size decides whether media fits. */
class NativeAdView(context: Context) : FrameLayout(context) {
    var adTemplateSize = AdSize.DEFAULT
    val renderer = NativeAdRenderer(context)
}

class NativeAdAssets(val clickableViews: MutableList<View>, val mediaView: View?)
