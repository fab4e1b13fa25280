// Stand-in for the Ogury SDK's error, which no registry serves; only the members the project calls.
package com.ogury.core;

public class OguryError {
    private final int code;
    private final String message;

    public OguryError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
