// Stand-in for the Maticoo SDK's native ad, which no registry serves: a blank placement id gets no-fill, any other loads with the placement id as title; registering views reports displayed, and a tap on a registered view reports clicked; all posted on the main looper.
package com.maticoo.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.maticoo.sdk.ad.AdListener;
import com.maticoo.sdk.utils.error.InternalError;
import java.util.List;
import java.util.Map;

public class NativeAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, String> extra) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onAdLoadError(new InternalError(3, "No fill"));
            } else {
                listener.onAdLoadSuccess();
            }
        });
    }

    public String getTitle() {
        return placementId;
    }

    public String getDescription() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked());
        }
        main.post(listener::onAdDisplayed);
    }

    public void destroy() {
    }
}
