// Stand-in for the Prado SDK's interstitial ad, which no registry serves; only the members the project calls.
package co.galvodex.ads.fullscreen.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import co.galvodex.rtb.PradoBid;
import co.galvodex.sdk.PradoError;
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAd;

public final class PradoInterstitialAd extends KPFullScreenAd {
    private final PradoInterstitialAdCallback callback;

    private PradoInterstitialAd(PradoInterstitialAdCallback callback) {
        this.callback = callback;
    }

    /** A blank unit id gets no fill (code 10404); any other loads. */
    public static void load(Activity activity, String unitId, PradoBid bid, PradoInterstitialAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.trim().isEmpty()) {
                callback.onAdFailedToLoad(new PradoError(10404, "No fill"));
            } else {
                callback.onAdLoaded(new PradoInterstitialAd(callback));
            }
        });
    }

    @Override
    protected void reportShow() {
        callback.onAdShown(this);
        callback.onAdImpression(this);
        callback.onAdClosed(this);
    }
}
