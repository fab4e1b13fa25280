// Stand-in for the Monetrix SDK's init config, which no registry serves; the stand-in reads no value from it.
package com.monetrix.adsdk.api;

public final class InitConfig {
    private InitConfig() {}

    public static final class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public InitConfig build() {
            return new InitConfig();
        }
    }
}
