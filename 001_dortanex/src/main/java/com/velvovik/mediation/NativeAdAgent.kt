/*
 * Adapts AdAgent to ads displayed as a View inside a banner slot rather than on a screen. A load
 * request records the banner size and layout type before the shared load path runs. createView
 * binds the listener, calls the view hooks in order and returns the subclass's view. Availability
 * and showing additionally depend on that view existing and being attached.
 */
package com.velvovik.mediation

import ads.AdSize
import android.app.Activity
import android.view.View
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.ViewProvider
import com.velvovik.sdk.nativead.NativeAdView

/**
 * Represent the properties and final functions of a NativeAd Agent.
 *
 */
@Suppress("LeakingThis", "MemberVisibilityCanBePrivate", "unused")
abstract class NativeAdAgent : AdAgent(), ViewProvider {

    private var adSize: AdSize? = null
    private var layoutType: Int = 0

    abstract fun getView(): View?

    open fun onViewCreated() {
    }

    open fun onBindView() {
    }

    open fun onViewAttached() {
    }

    override fun onLoadRequest(request: AdRequest) {
        val bannerRequest = request.getBannerRequest()
        this.adSize = bannerRequest.getAdSize()
        this.layoutType = bannerRequest.getLayoutType()
        // Runs after the banner fields are set, so onPrepared, reached through the parent chain,
        // already sees them.
        super.onLoadRequest(request)
    }

    override fun isAvailable(): Boolean {
        return super.isAvailable() && getView() != null
    }

    override fun isShowing(): Boolean {
        // The view must also have a parent, meaning it has been added to a view hierarchy.
        return super.isShowing() && getView()?.parent != null
    }

    override fun createView(request: BannerRequest, listener: AdCallback): View {
        setScreenListener(listener)
        (getView() as? NativeAdView)?.run {
            renderer?.nativeAd?.setListener(listener)
        }
        onViewCreated()
        onBindView()
        if (!isLoaded()) {
            listener.onAdImpression(this)
        }
        // Throws if the subclass has no view at this point.
        return getView()!!
    }

    /**
     * Native ads are displayed through createView, so the screen path does nothing.
     */
    override fun onShowScreen(activity: Activity) {}
}
