// Stand-in for the Pangle SDK's init config, which no registry serves; it holds nothing.
package com.bytedance.sdk.openadsdk.api;

public final class PAGConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig();
        }
    }
}
