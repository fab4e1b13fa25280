// Stand-in for the Monetrix SDK's interstitial load request, which no registry serves.
package com.monetrix.adsdk.api.interstitial;

public final class InstlAdLoad {
    final String placementId;

    private InstlAdLoad(String placementId) {
        this.placementId = placementId;
    }

    public static final class Builder {
        private String placementId;

        public Builder withPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public InstlAdLoad build() {
            return new InstlAdLoad(placementId);
        }
    }
}
