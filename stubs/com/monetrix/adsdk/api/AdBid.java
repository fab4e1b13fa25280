// Stand-in for the Monetrix SDK's bid, which no registry serves; the price is 1.0 and the notices go nowhere (no network).
package com.monetrix.adsdk.api;

public class AdBid {
    public double getBiddingPrice() {
        return 1.0;
    }

    public void notifyWin(double price, String currency) {
    }

    public void notifyLoss(double price, String currency, int reason) {
    }
}
