// Stand-in for the Mintegral SDK's bid manager, which no registry serves; only the members the project calls.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import com.mbridge.msdk.mbbid.common.BidResponsedEx;

public final class BidManager {
    private final String unitId;
    private BidListennning listener;

    public BidManager(CommonBidRequestParams params) {
        unitId = params.unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    /** A blank unit id gets no fill; any other bids 1.0, with the unit id as token and creative. */
    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.trim().isEmpty()) {
                listener.onFailed("No fill");
            } else {
                listener.onSuccessed(new BidResponsedEx("1.0", unitId, unitId));
            }
        });
    }
}
