package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.velvovik.internal.ImageLoader
import com.velvovik.internal.content.nativead.ImpressionTracker
import com.velvovik.internal.content.nativead.NativeAdDialog
import com.velvovik.internal.services.BrowserService
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.NativeAdContent
import com.velvovik.mediation.core.ScreenAd
import com.velvovik.mediation.core.ViewProvider
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.SdkExecutor
import com.velvovik.sdk.nativead.NativeAdAssets
import com.velvovik.sdk.nativead.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdException

@Suppress("unused")
abstract class NativeAd : NativeAdContent, ViewProvider, View.OnClickListener, ScreenAd {

    constructor() : super()

    constructor(sourceId: Int, unitId: String) : super(sourceId, unitId)

    // Strings

    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var advertiser: String? = null
    var store: String? = null
    var price: String? = null

    /** Label of the ad, "Ad" by default. */
    var adLabel: String? = "Ad"

    /** Creates the AdChoices content view. */
    open fun createAdChoicesContentView(context: Context): View? {
        return null
    }

    /**
     * Rendering failures are signalled with NativeAdException.
     */
    @Throws(NativeAdException::class)
    abstract fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssets,
        listener: AdCallback
    )

    open fun onDetachFromView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssets
    ) {
        // Cancels any pending impression callback so it cannot fire after detaching.
        impressionHandler?.let {
            SdkExecutor.getHandler().removeCallbacks(it)
        }
        impressionHandler = null
    }

    open fun onViewImpression(view: View) {
        // Cleared first so a later overrideImpressionHandling can install a new tracker.
        impressionHandler = null
        getListener()?.onAdImpression(this)
    }

    final override fun createView(request: BannerRequest, listener: AdCallback): View {
        // Always wraps the ad in a NativeAdView; subclasses customise it through onRenderedInView.
        return NativeAdView(request.getContext()).apply {
            setAdTemplateSize(request.getAdSize())
            layoutParams = request.getLayoutParams()
            renderer.bind(this, this@NativeAd, 1)
        }
    }

    override fun onClick(v: View?) {
        getListener()?.onAdClicked(this)
    }

    override fun showScreen(listener: AdCallback) {
        // If no activity is found, no dialog is shown.
        val activity = listener.findActivity(this) ?: return
        NativeAdDialog(activity, this).show()
    }

    // Images

    var starRating: Double? = null

    var icon: Drawable? = null
    var iconUri: Uri? = null

    var mediaImage: Drawable? = null
    var mediaImageUri: Uri? = null

    /** True if this native ad has a video asset. */
    var hasVideoContent: Boolean = false

    /** True if this native ad has a media asset. */
    var hasMediaContent: Boolean = true

    /**
     * True if this native ad has an image asset:
     * [hasMediaContent] is `true` and [hasVideoContent] is `false`.
     */
    val hasImageContent: Boolean
        get() = hasMediaContent && !hasVideoContent

    /** Aspect ratio of the media content Views */
    var mediaContentAspectRatio: Float = 0f

    /** Required height of the media content Views */
    var mediaContentHeightRequired: Int = 32

    /** Media content used for native ad. */
    open fun createMediaContentView(context: Context): View? {
        // The local copy allows a smart cast. A drawable takes precedence over a URI, and the
        // result is null when neither is set.
        val mediaImage = mediaImage
        return when {
            mediaImage != null -> {
                ImageView(context).apply {
                    setImageDrawable(mediaImage)
                }
            }
            mediaImageUri != null -> {
                ImageView(context).apply {
                    ImageLoader.load(mediaImageUri!!, this)
                }
            }
            else -> null
        }
    }

    /** Reviews count of the native ad. */
    var reviewCount: String? = null

    /** Formats the count in thousands (K) or millions (M); counts below 1000 clear it. */
    fun setReviewCount(count: Int) {
        // Integer division truncates, so 1500 gives "1K", 999999 gives "999K" and 2500000 gives
        // "2M".
        reviewCount = if (count < 1000) null
        else if (count < 1000000) (count / 1000).toString() + "K"
        else (count / 1000000).toString() + "M"
    }

    // Mediation view

    fun overrideImpressionHandling(view: View) {
        // Only the first tracker is kept, and later calls are ignored until the impression fires
        // or the view detaches.
        if (impressionHandler != null) return
        impressionHandler = ImpressionTracker(view, this)
    }

    fun createAdChoicesContent(context: Context, privacyUrl: String?): View? {
        // Without a privacy link, no AdChoices icon is created.
        if (privacyUrl.isNullOrEmpty()) {
            return null
        }
        val iconDrawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.cas_ad_choices,
            context.theme
        ) ?: return null
        val density = context.resources.displayMetrics.density
        // Converts 15dp to pixels with rounding, so a density of 3.0 gives 45.
        val size = (15 * density + 0.5f).toInt()
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(iconDrawable)
            tag = "ad_choices"
            setOnClickListener { onAdChoicesClick(privacyUrl, it) }
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    private fun onAdChoicesClick(url: String, view: View) {
        BrowserService.openLink(url)
    }

    fun overrideClickHandling(views: List<View>) {
        // Each view's existing click listener is replaced; clicks are reported through onClick to
        // onAdClicked.
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    //* Internal *//

    private var impressionHandler: ImpressionTracker? = null
}
