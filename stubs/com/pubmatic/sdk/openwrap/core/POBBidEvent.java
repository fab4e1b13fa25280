// Stand-in for PubMatic OpenWrap's bid event, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.openwrap.core;

public interface POBBidEvent {
    enum BidEventError { CLIENT_SIDE_AUCTION_LOSS }

    POBBid getBid();

    void proceedToLoadAd();

    void proceedOnError(BidEventError error, String message);
}
