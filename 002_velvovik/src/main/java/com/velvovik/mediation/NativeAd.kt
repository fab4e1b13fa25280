/*
 * Holds the assets of a native ad and turns them into views: createView and loadAdToView both
 * build a NativeAdView and let its renderer draw this ad. loadAdToView also marks the given
 * loading agent as successfully loaded, which sends its response, and then copies that agent's
 * source, cost, precision, unit id and creative id onto this ad. Clicks on views passed to
 * overrideClickHandling are reported as onAdClicked. Impressions from the tracker installed by
 * overrideImpressionHandling arrive in onViewImpression, which clears the tracker and reports
 * onAdShown. showScreen shows the ad in a NativeAdDialog instead.
 */
package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import ads.AdSize
import com.velvovik.internal.ImageLoader
import com.velvovik.internal.ViewUtils
import com.velvovik.internal.content.nativead.ImpressionTracker
import com.velvovik.internal.content.nativead.NativeAdDialog
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.ContentListener
import com.velvovik.mediation.core.BaseAdContent
import com.velvovik.mediation.core.ScreenContent
import com.velvovik.mediation.core.ViewContent
import com.velvovik.mediation.core.ViewRequest
import com.velvovik.sdk.android.SdkDrawables
import com.velvovik.sdk.base.TaskDispatcher
import com.velvovik.sdk.nativead.NativeAdAssets
import com.velvovik.sdk.nativead.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdException

@Suppress("unused")
abstract class NativeAd : BaseAdContent, ViewContent,
    View.OnClickListener, ScreenContent {

    constructor() : super()

    constructor(sourceId: Int, unitId: String) : super(sourceId, unitId)

    var headline: String? = null

    var body: String? = null

    var callToAction: String? = null

    var icon: Drawable? = null

    var iconUri: Uri? = null

    /**
     * Size of the media required to display this ad.
     */
    var mediaContentHeightRequired: Int = 32

    var hasMediaContent: Boolean = true

    var mediaImage: Drawable? = null

    var mediaImageUri: Uri? = null

    var starRating: Double? = null

    var advertiser: String? = null

    var store: String? = null

    var price: String? = null

    var hasVideoContent: Boolean = false

    /**
     * Number of reviews, to be displayed in the "badge",
     * in a human-readable form.
     */
    var reviewCount: String? = null

    /**
     * The aspect ratio that media content should be displayed at.
     */
    var mediaContentAspectRatio: Float = 0f

    private var impressionHandler: ImpressionTracker? = null

    var adLabel: String? = "Ad"

    /**
     * Removes every child of the view without requesting layout, then passes the renderer's
     * container to ViewUtils.detachView and returns it.
     */
    fun prepareContainer(forView: NativeAdView): ViewGroup {
        forView.renderer.apply {
            forView.removeAllViewsInLayout()
            ViewUtils.detachView(container)
            return container
        }
    }

    /**
     * Counts are shown in whole thousands or millions, rounded down by integer division: 999 and
     * any negative count give null, 2500 gives "2K", 999999 gives "999K" and 1500000 gives "1M".
     */
    fun setReviewCount(value: Int) {
        reviewCount = when {
            value < 1000 -> {
                null
            }

            value < 1000000 -> {
                "${value / 1000}K"
            }

            else -> {
                "${value / 1000000}M"
            }
        }
    }

    /**
     * Image content means media that is not video; when hasMediaContent is false, this is false
     * too.
     */
    val hasImageContent: Boolean
        get() = hasMediaContent && !hasVideoContent

    /**
     * Returns the view of the icon that user can tap to see more information, `null` by default.
     */
    open fun createAdChoicesContentView(context: Context): View? {
        return null
    }

    /**
     * Returns an image view with the media image or the image loaded from its URI,
     * or `null` if there is neither.
     */
    open fun createMediaContentView(context: Context): View? {
        // The drawable takes priority over the URI; a URI is handed to ImageLoader to fill a new
        // ImageView.
        val imageDrawable = mediaImage
        if (imageDrawable != null) {
            val imageView = ImageView(context)
            imageView.setImageDrawable(imageDrawable)
            return imageView
        }
        val imageUri = mediaImageUri
        if (imageUri != null) {
            val view = ImageView(context)
            ImageLoader.loadInto(imageUri, view)
            return view
        }
        return null
    }

    @Throws(NativeAdException::class)
    open fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssets,
        listener: ContentListener
    ) {
        // The cast requires a NativeAdView; any other ViewGroup throws ClassCastException before
        // the listener hears onAdShown.
        trackView(view as NativeAdView)
        listener.onAdShown(this)
    }

    open fun onDetachFromView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssets) {
        // The tracker is removed as a callback from the shared TaskDispatcher handler and then
        // dropped, so a later overrideImpressionHandling can install a new one.
        impressionHandler?.let {
            TaskDispatcher.handler.removeCallbacks(it)
        }
        impressionHandler = null
    }

    final override fun createView(
        request: ViewRequest,
        loadListener: ContentListener
    ): View {
        // Size and layout params come from the request, and the load listener is not used here.
        val nativeView = NativeAdView(request.context)
        nativeView.adTemplateSize = request.adSize
        nativeView.layoutParams = request.layoutParams
        nativeView.renderer.render(nativeView, this, 1)
        return nativeView
    }

    fun insertContainer(container: ViewGroup, toView: NativeAdView) {
        // The renderer's prepared container goes inside the given container, which then becomes a
        // child of the view.
        container.addView(prepareContainer(toView))
        toView.addView(container)
    }

    fun loadAdToView(loadingAgent: FullscreenAgent, adSize: AdSize): View {
        val appContext = loadingAgent.context.applicationContext
        // The view is built on the application context, with its pixel size taken from adSize.
        val nativeView = NativeAdView(appContext)
        nativeView.adTemplateSize = adSize
        nativeView.layoutParams = ViewGroup.LayoutParams(
            adSize.widthPixels(appContext), adSize.heightPixels(appContext))
        nativeView.renderer.render(nativeView, this, 1)
        // onLoadSuccess sets the agent's shown flag and sends the response with the agent itself,
        // before its ids are copied onto this ad.
        loadingAgent.onLoadSuccess()

        sourceId = loadingAgent.sourceId
        sourceName = loadingAgent.sourceName
        costPerMille = loadingAgent.costPerMille
        revenuePrecision = loadingAgent.revenuePrecision
        unitId = loadingAgent.unitId
        creativeId = loadingAgent.creativeId
        return nativeView
    }

    override fun onClick(v: View?) {
        // The click goes to the listener set on this ad, not to the loading agent's listener.
        listener?.onAdClicked(this)
    }

    override fun showScreen(listener: ContentListener) {
        val activity = listener.findActivity(this) ?: return
        NativeAdDialog(activity, this).show()
    }

    fun createAdChoicesContent(context: Context, linkURL: String?): View? {
        val logoURL = linkURL ?: return null
        // A null or empty link returns null, and so does a missing icon drawable.
        if (logoURL.isEmpty()) return null
        // The pixel size rounds half up: density 1.5 gives 22.5 + 0.5 = 23 pixels.
        val logo = ResourcesCompat.getDrawable(
            context.resources, SdkDrawables.adChoicesIcon, context.theme
        ) ?: return null
        // 15dp converted to pixels
        val size = (15 * context.resources.displayMetrics.density + 0.5f).toInt()
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.setImageDrawable(logo)
        view.tag = "ad_choices"
        // Tapping opens the link through ServiceLocator and does not report a click to the
        // listener.
        view.setOnClickListener {
            ServiceLocator.openLink(logoURL)
        }
        view.layoutParams = FrameLayout.LayoutParams(size, size)
        return view
    }

    fun overrideClickHandling(clickable: List<View>) {
        // Each view gets this ad as its click listener, which replaces any listener it had before.
        for (view in clickable) {
            view.setOnClickListener(this)
        }
    }

    fun overrideImpressionHandling(tracking: View) {
        // Only one tracker exists at a time; later calls are ignored until onViewImpression or
        // onDetachFromView clears it.
        if (impressionHandler != null) return
        impressionHandler = ImpressionTracker(tracking, this)
    }

    /**
     * Empty hook that onRenderedInView calls before it reports onAdShown.
     */
    open fun trackView(view: NativeAdView) {}

    open fun onViewImpression(view: View) {
        impressionHandler = null
        listener?.onAdShown(this)
    }
}
