// Stand-in for PubMatic OpenWrap's bid event listener, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.openwrap.core;

import com.pubmatic.sdk.common.POBError;

public interface POBBidEventListener {
    void onBidReceived(POBBidEvent event, POBBid bid);

    void onBidFailed(POBBidEvent event, POBError error);
}
