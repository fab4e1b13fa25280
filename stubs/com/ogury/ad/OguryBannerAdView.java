// Stand-in for the Ogury SDK's banner view, which no registry serves: a blank unit id gets no-fill,
// any other load succeeds, and attaching the view reports the impression (all on the main looper).
package com.ogury.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.ogury.ad.common.OguryMediation;

public class OguryBannerAdView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private OguryBannerAdViewListener listener;

    public OguryBannerAdView(Context context, String adUnitId, OguryBannerAdSize size, OguryMediation mediation) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(OguryBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void load(String bidResponse) {
        main.post(() -> {
            if (adUnitId.isBlank()) {
                listener.onAdError(this, new OguryAdError(2201, "No fill", OguryAdError.Type.LOAD_ERROR));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(() -> listener.onAdImpression(this));
    }

    public void destroy() {}
}
