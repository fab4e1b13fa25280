// Stand-in for PubMatic OpenWrap's error, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.common;

public final class POBError {
    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
