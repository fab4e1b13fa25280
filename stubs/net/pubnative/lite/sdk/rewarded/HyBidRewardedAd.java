// Stand-in for the Verve HyBid SDK's rewarded ad, which no registry serves: a blank zone id or
// markup gets no-fill, any other load succeeds with the creative id set to it, and show() reports
// opened, the reward, then closed (all on the main looper).
package net.pubnative.lite.sdk.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import net.pubnative.lite.sdk.HyBidError;
import net.pubnative.lite.sdk.HyBidErrorCode;

public class HyBidRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final Listener listener;
    private String creativeId;

    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable error);

        void onRewardedClick();

        void onRewardedOpened();

        void onRewardedClosed();

        void onReward();
    }

    public HyBidRewardedAd(Context context, String zoneId, Listener listener) {
        this(context, null, zoneId, listener);
    }

    public HyBidRewardedAd(Context context, String appToken, String zoneId, Listener listener) {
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
                listener.onRewardedLoadFailed(new HyBidError(HyBidErrorCode.NO_FILL));
            } else {
                creativeId = id;
                listener.onRewardedLoaded();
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
            listener.onRewardedOpened();
            listener.onReward();
            listener.onRewardedClosed();
        });
    }

    public void destroy() {}
}
