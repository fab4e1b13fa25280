// Stand-in for the Pangle SDK's app-open ad, which no registry serves: a blank placement gets
// no-fill (code 3), any other load succeeds, and show(activity, null allowed) reports shown, then
// dismissed (all on the main looper).
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PAGAppOpenAd {
    private PAGAppOpenAdInteractionListener listener;

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.isBlank()) {
                listener.onError(3, "No fill");
            } else {
                listener.onAdLoaded(new PAGAppOpenAd());
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShowed();
            listener.onAdDismissed();
        });
    }
}
