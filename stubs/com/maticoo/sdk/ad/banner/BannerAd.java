// Stand-in for the Maticoo SDK's banner view, which no registry serves: a blank placement id gets no-fill, any other loads; attaching the view to a window reports displayed; all posted on the main looper.
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.maticoo.sdk.ad.AdListener;
import com.maticoo.sdk.utils.error.InternalError;
import java.util.Map;

public class BannerAd extends View {
    private final String placementId;
    private AdListener listener;

    public BannerAd(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, String> extra) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onAdLoadError(new InternalError(3, "No fill"));
            } else {
                listener.onAdLoadSuccess();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(listener::onAdDisplayed);
    }

    public void destroy() {
    }
}
