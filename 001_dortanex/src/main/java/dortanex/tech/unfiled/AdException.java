package dortanex.tech.unfiled;

/**
 * An SDK error with an integer code: 2 is an error the server reported, 10 a network failure or a
 * deprecated SDK.
 */
public class AdException extends Exception {
    private final int code;

    public AdException(int code) {
        this(code, null);
    }

    public AdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
