// Stand-in for the LevelPlay SDK's rewarded ad, which works only with its servers; only the members the project calls.
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class LevelPlayRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private LevelPlayRewardedAdListener listener;

    public LevelPlayRewardedAd(String unitId) {
        this.unitId = unitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    /** A blank unit id gets no fill; any other loads from ironSource at 0.001 per impression. */
    public void loadAd() {
        main.post(() -> {
            if (unitId.trim().isEmpty()) {
                listener.onAdLoadFailed("No fill");
            } else {
                listener.onAdLoaded(adInfo());
            }
        });
    }

    /** Reports displayed, then the reward, then closed. */
    public void showAd(Activity activity) {
        main.post(() -> {
            LevelPlayAdInfo info = adInfo();
            listener.onAdDisplayed(info);
            listener.onAdRewarded(info);
            listener.onAdClosed(info);
        });
    }

    private LevelPlayAdInfo adInfo() {
        return new LevelPlayAdInfo("ironSource", "0", unitId, unitId, 0.001, "BID");
    }
}
