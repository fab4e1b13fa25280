// Stand-in for the Mintegral SDK's rewarded bid handler, which no registry serves; only the members
// the project calls. A blank bid token fails, any other loads, and showFromBid() reports the show,
// then the close of a completed view (all on the main looper).
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MBBidRewardVideoHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids = new MBridgeIds();
    private RewardVideoListener listener;
    private boolean ready;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        main.post(() -> {
            if (token == null || token.isBlank()) {
                listener.onVideoLoadFail(ids, "Empty bid token");
            } else {
                ready = true;
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        main.post(() -> {
            listener.onAdShow(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
