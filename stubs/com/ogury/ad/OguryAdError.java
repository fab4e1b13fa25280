// Stand-in for the Ogury SDK's ad error, which no registry serves; only the members the project calls.
package com.ogury.ad;

import com.ogury.core.OguryError;

public class OguryAdError extends OguryError {
    public enum Type { LOAD_ERROR, SHOW_ERROR }

    private final Type type;

    public OguryAdError(int code, String message, Type type) {
        super(code, message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
