/*
 * Adapts a full-screen agent to inline view ads. onLoadRequest records the banner size and layout
 * type from the request before running the full-screen setup, and createView hands out the
 * subclass's view. createView sets the load listener on the agent and, for a NativeAdView, on its
 * native ad, then runs prepareView and onAfterCreate. The display and hide notifications of the
 * full-screen path do nothing here, and the agent counts as displayed only while a view exists.
 */
package com.velvovik.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import ads.AdSize
import com.velvovik.internal.ViewUtils
import com.velvovik.mediation.api.ContentListener
import com.velvovik.mediation.core.LoadRequest
import com.velvovik.mediation.core.ViewContent
import com.velvovik.mediation.core.ViewRequest
import com.velvovik.sdk.nativead.NativeAdView

abstract class ViewAgent constructor(placementId: String, inlined: Boolean) : FullscreenAgent(placementId),
    ViewContent {

    constructor(placementId: String) : this(placementId, true)

    /**
     * Returns the view to present ad.
     *
     * Required to implement this method.
     *
     * @return View with the loaded ad unit.
     */
    abstract val view: View?

    val layoutType: Int
        get() = layout

    private var size = AdSize.DEFAULT
    private var layout: Int = 0

    override fun onLoadRequest(request: LoadRequest) {
        val info = request.bannerRequest
        size = info.adSize
        layout = info.layoutType
        // Size and layout are stored before the super call, so onPrepare, which runs at the end of
        // that chain, can already use createLayoutParams.
        super.onLoadRequest(request)
    }

    override fun createView(
        request: ViewRequest,
        loadListener: ContentListener
    ): View {
        setAdListener(loadListener)
        view?.let {
            (it as? NativeAdView)?.let { nativeView ->
                nativeView.renderer.nativeAd?.setListener(loadListener)
            }
        }
        prepareView()
        onAfterCreate()
        // An agent not marked loaded reports onAdShown here; view!! throws if the subclass still
        // has no view.
        if (!isLoaded) loadListener.onAdShown(this)
        return view!!
    }

    /**
     * Override to configure ad view. Called from [createView].
     */
    open fun prepareView() {}

    open fun onBind() {}

    /**
     * Called from [createView] right after [prepareView].
     */
    open fun onAfterCreate() {}

    fun createLayoutParams(): ViewGroup.LayoutParams? {
        return ViewUtils.createLayoutParams(size, context, layout)
    }

    override fun onShow(activity: Activity) = Unit

    /**
     * Showing requires both the shown flag and a view attached to a parent.
     */
    override fun isShowing(): Boolean = super.isShowing() && view?.parent != null

    override fun notifyHidden() {}

    override fun notifyDisplayed() {}

    override fun isDisplayed(): Boolean = super.isDisplayed() && view != null

}
