// Stand-in for the Verve HyBid SDK's banner view, which no registry serves: a blank zone id or
// markup gets no-fill, any other load succeeds with the creative id set to it, and attaching the
// view reports the impression (all on the main looper).
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import net.pubnative.lite.sdk.HyBidError;
import net.pubnative.lite.sdk.HyBidErrorCode;
import net.pubnative.lite.sdk.models.AdSize;

public class HyBidAdView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;
    private String creativeId;

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable error);

        void onAdImpression();

        void onAdClick();
    }

    public HyBidAdView(Context context, AdSize size) {
        super(context);
    }

    public void renderAd(String adm, Listener listener) {
        fill(adm, listener);
    }

    public void load(String appToken, String zoneId, Listener listener) {
        fill(zoneId, listener);
    }

    private void fill(String id, Listener listener) {
        this.listener = listener;
        main.post(() -> {
            if (id.isBlank()) {
                listener.onAdLoadFailed(new HyBidError(HyBidErrorCode.NO_FILL));
            } else {
                creativeId = id;
                listener.onAdLoaded();
            }
        });
    }

    public String getCreativeId() {
        return creativeId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(() -> listener.onAdImpression());
    }

    public void destroy() {}
}
