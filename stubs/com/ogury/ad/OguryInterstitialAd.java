// Stand-in for the Ogury SDK's interstitial ad, which no registry serves: a blank unit id gets no-fill,
// any other load succeeds, and show() reports the events in order (all on the main looper).
package com.ogury.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.ogury.ad.common.OguryMediation;

public class OguryInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private OguryInterstitialAdListener listener;
    private boolean loaded;

    public OguryInterstitialAd(Context context, String adUnitId, OguryMediation mediation) {
        this.adUnitId = adUnitId;
    }

    public void setListener(OguryInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(String bidResponse) {
        main.post(() -> {
            if (adUnitId.isBlank()) {
                listener.onAdError(this, new OguryAdError(2201, "No fill", OguryAdError.Type.LOAD_ERROR));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public void show() {
        main.post(() -> {
            listener.onAdImpression(this);
            listener.onAdClosed(this);
        });
    }
}
