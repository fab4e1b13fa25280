/*
 * Loads and shows a full-screen Unity Ads ad through the static UnityAds calls, with this class
 * acting as both the load listener and the show listener. load stores the request's
 * LoadSuccessCallback and tags the load with a fresh object id and any bid markup. showScreen
 * reuses that object id, so load must come first. Load outcomes go to the stored callback, and
 * show start, click, completion and failure go to the BaseAd listener, with each SDK error
 * translated to an AdError.
 */
package com.velvovik.adapters.unity

import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdLifecycle
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.LoadSuccessCallback
import com.velvovik.mediation.core.MediationAd
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import ads.AdError
import java.util.UUID

internal class UnityInterstitialAd : BaseAd(), MediationAd, AdLifecycle,
    IUnityAdsLoadListener, IUnityAdsShowListener {

    private var loadCallback: LoadSuccessCallback? = null

    override fun onUnityAdsAdLoaded(placementId: String?) {
        loadCallback?.onAdLoaded(this)
        // Clearing the callback means a second loaded event reports nothing.
        loadCallback = null
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String?,
        error: UnityAds.UnityAdsLoadError?,
        message: String?
    ) {
        loadCallback?.onAdLoadFailed(
            when (error) {
                UnityAds.UnityAdsLoadError.NO_FILL -> AdError.NO_FILL
                UnityAds.UnityAdsLoadError.TIMEOUT -> AdError.TIMEOUT
                // Initialization failures map to code 7 and invalid arguments to code 10, the same
                // codes used for show failures. Any other error, or a null one, becomes code 0
                // with the SDK message.
                UnityAds.UnityAdsLoadError.INITIALIZE_FAILED -> AdError(
                    7,
                    message
                )
                UnityAds.UnityAdsLoadError.INVALID_ARGUMENT -> AdError(
                    10,
                    message
                )
                else -> AdError(0, message)
            }
        )
    }

    override fun load(request: AdRequest) {
        loadCallback = request.loadCallback
        creativeId = UUID.randomUUID().toString()
        val options = UnityAdsLoadOptions()
        request.bidResponse?.also { options.adMarkup = it }
        options.objectId = creativeId
        UnityAds.load(request.unitId, options, this)
    }

    override fun showScreen(listener: AdCallback) {
        // If no activity can be found, the show is dropped without any callback.
        val activity = listener.findActivity(this) ?: return
        if (activity.isFinishing) {
            listener.onAdFailed(this, AdError(0, "Activity is finished"))
            return
        }
        val options = UnityAdsShowOptions()
        options.objectId = creativeId
        // unitId here is the BaseAd field, not a value read from a request.
        UnityAds.show(activity, unitId, options, this)
    }

    override fun onUnityAdsShowComplete(
        placementId: String?,
        state: UnityAds.UnityAdsShowCompletionState?
    ) {
        val listener = listener ?: return
        // Only a COMPLETED show grants the reward; a SKIPPED show, for example, reaches onAdClosed
        // alone.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            listener.onAdRewarded(this)
        }
        listener.onAdClosed(this)
    }

    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        listener?.onAdFailed(
            this, when (error) {
                UnityAds.UnityAdsShowError.NO_CONNECTION -> AdError.NO_CONNECTION
                UnityAds.UnityAdsShowError.TIMEOUT -> AdError.TIMEOUT
                // ALREADY_SHOWING gets code 12 with no message.
                UnityAds.UnityAdsShowError.ALREADY_SHOWING -> AdError(12)
                UnityAds.UnityAdsShowError.NOT_READY -> AdError.NOT_READY
                UnityAds.UnityAdsShowError.NOT_INITIALIZED -> AdError(
                    7,
                    message
                )
                UnityAds.UnityAdsShowError.INVALID_ARGUMENT -> AdError(
                    10,
                    message
                )
                else -> AdError(0, message)
            }
        )
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        listener?.onAdImpression(this)
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        listener?.onAdClicked(this)
    }
}
