/*
 * Builds a native ad's view from its assets and hands that view to the ad. render fills the
 * container with text views, a call-to-action button and an icon, then a media view when the
 * template is tall enough, then the ad choices view. It adds the ad's prepared container to the
 * NativeAdView. Only the text, button and icon views become clickable assets. The ad is told it
 * was rendered if it has a listener, and told to detach when the view leaves the window.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ads.AdError
import com.velvovik.internal.ImageLoader
import com.velvovik.mediation.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException

/** Lays out a native ad's assets in one vertical container (the template, mode 1). */
class NativeAdRenderer(context: Context) {
    val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    var nativeAd: NativeAd? = null

    fun render(view: NativeAdView, ad: NativeAd, mode: Int) {
        nativeAd = ad
        val context = view.context
        val clickable = ArrayList<View>()
        // Clearing first lets one renderer be reused for another ad.
        container.removeAllViews()
        fun add(child: View) {
            container.addView(child)
            clickable.add(child)
        }
        for (text in listOf(ad.headline, ad.body, ad.advertiser)) {
            if (text != null) add(TextView(context).also { it.text = text })
        }
        ad.callToAction?.let { cta -> add(Button(context).also { it.text = cta }) }
        val icon = ad.icon
        val iconUri = ad.iconUri
        if (icon != null || iconUri != null) {
            add(ImageView(context).also { if (icon != null) it.setImageDrawable(icon) else ImageLoader.loadInto(iconUri!!, it) })
        }
        // Example: a template 250 high shows media that needs 200 but skips media that needs 300.
        val media = if (ad.hasMediaContent && view.adTemplateSize.height >= ad.mediaContentHeightRequired) {
            ad.createMediaContentView(context)?.also { container.addView(it) }
        } else null
        ad.createAdChoicesContentView(context)?.let { container.addView(it) }
        view.addView(ad.prepareContainer(view))

        val assets = NativeAdAssets(clickable, media)
        ad.listener?.let {
            try {
                // A NativeAdException here is reported to the listener as error code 0; other
                // exceptions propagate.
                ad.onRenderedInView(view, container, assets, it)
            } catch (e: NativeAdException) {
                it.onAdFailed(ad, AdError(0, e.message))
            }
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = ad.onDetachFromView(view, container, assets)
        })
    }
}
