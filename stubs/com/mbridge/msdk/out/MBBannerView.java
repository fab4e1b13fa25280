// Stand-in for the Mintegral SDK's banner view, which no registry serves; only the members the
// project calls. A blank bid token fails, any other loads, and attaching the loaded view reports
// the impression (all on the main looper).
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MBBannerView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids = new MBridgeIds();
    private BannerAdListener listener;
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        main.post(() -> {
            if (token == null || token.isBlank()) {
                listener.onLoadFailed(ids, "Empty bid token");
            } else {
                loaded = true;
                listener.onLoadSuccessed(ids);
            }
        });
    }

    public void release() {}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            main.post(() -> listener.onLogImpression(ids));
        }
    }
}
