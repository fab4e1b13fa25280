// Stand-in for the Mintegral SDK's loss codes, which no registry serves; only the members the project calls.
package com.mbridge.msdk.mbbid.out;

public enum BidLossCode {
    PRICE_NOT_HIGHEST, WIN_BUT_NOT_SHOW;

    public static BidLossCode bidPriceNotHighest() {
        return PRICE_NOT_HIGHEST;
    }

    public static BidLossCode bidWinButNotShow() {
        return WIN_BUT_NOT_SHOW;
    }
}
