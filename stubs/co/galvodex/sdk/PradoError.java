// Stand-in for the Prado SDK's error, which no registry serves; only the members the project calls.
package co.galvodex.sdk;

public final class PradoError {
    private final int code;
    private final String message;

    public PradoError(int code, String message) {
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
