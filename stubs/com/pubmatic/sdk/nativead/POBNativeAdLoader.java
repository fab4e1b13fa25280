// Stand-in for PubMatic OpenWrap's native ad loader, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.pubmatic.sdk.common.POBError;

public final class POBNativeAdLoader {
    private final Context context;
    private final String unitId;
    private POBNativeAdLoaderListener listener;

    public POBNativeAdLoader(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdLoaderListener(POBNativeAdLoaderListener listener) {
        this.listener = listener;
    }

    /** A blank unit id gets no fill (code 1002); any other loads an ad titled with the unit id. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.trim().isEmpty()) {
                listener.onFailedToLoad(this, new POBError(1002, "No fill"));
            } else {
                listener.onAdReceived(this, new POBNativeAd(context, unitId));
            }
        });
    }
}
