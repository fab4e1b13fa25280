// Stand-in for the Maticoo SDK's error, which no registry serves; it keeps only the message, the one value the project reads.
package com.maticoo.sdk.utils.error;

public class InternalError {
    private final String message;

    public InternalError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
