// Stand-in for the Verve HyBid SDK's error, which no registry serves; the message is the code's name.
package net.pubnative.lite.sdk;

public class HyBidError extends Exception {
    private final HyBidErrorCode errorCode;

    public HyBidError(HyBidErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public HyBidErrorCode getErrorCode() {
        return errorCode;
    }
}
