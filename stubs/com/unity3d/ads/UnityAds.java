// Stand-in for the Unity Ads SDK's entry point, which no registry serves: initialize succeeds, a
// blank placement gets no-fill, any other load succeeds, and show() reports start, then completion
// (all on the main looper).
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private UnityAds() {}

    public enum UnityAdsLoadError { NO_FILL, TIMEOUT, INITIALIZE_FAILED, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NO_CONNECTION, TIMEOUT, ALREADY_SHOWING, NOT_READY, NOT_INITIALIZED, INVALID_ARGUMENT }

    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        post(listener::onInitializationComplete);
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        post(() -> {
            if (placementId.isBlank()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
            } else {
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        post(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
