// Stand-in base of the Monetrix SDK's loaders, which no registry serves; a blank placement id gets no-fill (708), any other loads, posted on the main looper.
package com.monetrix.adsdk.api;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoader {
    private final AdLoadCallback callback;

    protected AdLoader(AdLoadCallback callback) {
        this.callback = callback;
    }

    protected void load(Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad.placementId == null || ad.placementId.trim().isEmpty()) {
                callback.onError(new AdError(708, "No fill"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
