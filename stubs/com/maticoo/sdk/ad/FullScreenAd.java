// Stand-in base of the Maticoo SDK's full-screen ads, which no registry serves: a blank placement id gets no-fill, any other loads; show reports displayed, the reward (rewarded), then closed; all posted on the main looper.
package com.maticoo.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import com.maticoo.sdk.utils.error.InternalError;
import java.util.Map;

public abstract class FullScreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final boolean rewarded;
    private AdListener listener;
    private boolean ready;

    protected FullScreenAd(String placementId, boolean rewarded) {
        this.placementId = placementId;
        this.rewarded = rewarded;
    }

    public static void setLocalExtra(String placementId, Map<String, String> extra) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = placementId != null && !placementId.trim().isEmpty();
        main.post(() -> {
            if (ready) {
                listener.onAdLoadSuccess();
            } else {
                listener.onAdLoadError(new InternalError(3, "No fill"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        main.post(listener::onAdDisplayed);
        if (rewarded) main.post(listener::onRewarded);
        main.post(listener::onAdClosed);
    }

    public void destroy() {
        ready = false;
    }
}
