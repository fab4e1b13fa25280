// Stand-in for the Verve HyBid SDK's error codes, which no registry serves.
package net.pubnative.lite.sdk;

public enum HyBidErrorCode {
    NULL_AD, NO_FILL, AUCTION_NO_AD, INVALID_ASSET, DISABLED_FORMAT, INVALID_ZONE_ID, INVALID_AD,
    NOT_INITIALISED, EXPIRED_AD
}
