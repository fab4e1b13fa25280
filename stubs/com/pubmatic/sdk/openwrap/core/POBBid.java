// Stand-in for PubMatic OpenWrap's bid, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.openwrap.core;

public final class POBBid {
    private final double price;
    private final String creativeId;
    private final boolean expired;

    public POBBid(double price, String creativeId, boolean expired) {
        this.price = price;
        this.creativeId = creativeId;
        this.expired = expired;
    }

    public double getPrice() {
        return price;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean isExpired() {
        return expired;
    }
}
