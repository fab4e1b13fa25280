// Stand-in for the Prado SDK's rewarded ad, which no registry serves; only the members the project calls.
package co.galvodex.ads.fullscreen.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import co.galvodex.rtb.PradoBid;
import co.galvodex.sdk.PradoError;
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAd;

public final class PradoRewardedAd extends KPFullScreenAd {
    private final PradoRewardedAdCallback callback;

    private PradoRewardedAd(PradoRewardedAdCallback callback) {
        this.callback = callback;
    }

    /** A blank unit id gets no fill (code 10404); any other loads. */
    public static void load(Activity activity, String unitId, PradoBid bid, PradoRewardedAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.trim().isEmpty()) {
                callback.onAdFailedToLoad(new PradoError(10404, "No fill"));
            } else {
                callback.onAdLoaded(new PradoRewardedAd(callback));
            }
        });
    }

    @Override
    protected void reportShow() {
        callback.onAdShown(this);
        callback.onAdImpression(this);
        callback.onRewardReceived(this);
        callback.onAdClosed(this);
    }
}
