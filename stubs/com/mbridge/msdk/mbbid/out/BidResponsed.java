// Stand-in for the Mintegral SDK's bid response, which no registry serves; only the members the project calls.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    /** The last notice: the response for a win, the loss code for a loss. Nothing is sent. */
    public static Object lastNotice;

    private final String price;
    private final String bidToken;

    public BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        lastNotice = this;
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        lastNotice = code;
    }
}
