// Stand-in for the Mintegral SDK's interstitial bid handler, which no registry serves; only the
// members the project calls. A blank bid token fails, any other loads, and showFromBid() reports
// the show, then the close, with no reward (all on the main looper).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBBidNewInterstitialHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids = new MBridgeIds();
    private NewInterstitialListener listener;
    private boolean ready;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        main.post(() -> {
            if (token == null || token.isBlank()) {
                listener.onResourceLoadFail(ids, "Empty bid token");
            } else {
                ready = true;
                listener.onResourceLoadSuccess(ids);
            }
        });
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        main.post(() -> {
            listener.onAdShow(ids);
            listener.onAdClose(ids, new RewardInfo(false));
        });
    }
}
