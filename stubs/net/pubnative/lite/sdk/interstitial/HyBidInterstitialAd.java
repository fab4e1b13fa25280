// Stand-in for the Verve HyBid SDK's interstitial, which no registry serves: a blank zone id or
// markup gets no-fill, any other load succeeds with the creative id set to it, and show() reports
// the impression, then the dismissal (all on the main looper).
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import net.pubnative.lite.sdk.HyBidError;
import net.pubnative.lite.sdk.HyBidErrorCode;

public class HyBidInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final Listener listener;
    private String creativeId;

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialClick();

        void onInterstitialImpression();

        void onInterstitialDismissed();
    }

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this(context, null, zoneId, listener);
    }

    public HyBidInterstitialAd(Context context, String appToken, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void prepareAd(String adm) {
        fill(adm);
    }

    public void load() {
        fill(zoneId);
    }

    private void fill(String id) {
        main.post(() -> {
            if (id.isBlank()) {
                listener.onInterstitialLoadFailed(new HyBidError(HyBidErrorCode.NO_FILL));
            } else {
                creativeId = id;
                listener.onInterstitialLoaded();
            }
        });
    }

    public boolean isReady() {
        return creativeId != null;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void show() {
        main.post(() -> {
            listener.onInterstitialImpression();
            listener.onInterstitialDismissed();
        });
    }

    public void destroy() {}
}
