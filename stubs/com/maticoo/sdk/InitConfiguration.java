// Stand-in for the Maticoo SDK's init configuration, which no registry serves; the stand-in reads no value from it.
package com.maticoo.sdk;

import java.util.Map;

public final class InitConfiguration {
    private InitConfiguration() {}

    public static final class Builder {
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder logEnable(boolean enable) {
            return this;
        }

        public Builder localExtra(Map<String, String> extra) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration();
        }
    }
}
