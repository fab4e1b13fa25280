// Stand-in for the Monetrix SDK's banner load request, which no registry serves.
package com.monetrix.adsdk.api.banner;

public final class BannerAdLoad {
    final String placementId;

    private BannerAdLoad(String placementId) {
        this.placementId = placementId;
    }

    public static final class Builder {
        private String placementId;

        public Builder withPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public BannerAdLoad build() {
            return new BannerAdLoad(placementId);
        }
    }
}
