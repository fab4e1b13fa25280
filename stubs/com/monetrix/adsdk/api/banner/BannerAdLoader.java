// Stand-in for the Monetrix SDK's banner loader, which no registry serves; see AdLoader.
package com.monetrix.adsdk.api.banner;

import com.monetrix.adsdk.api.AdLoadCallback;
import com.monetrix.adsdk.api.AdLoader;

public final class BannerAdLoader extends AdLoader {
    private BannerAdLoader(AdLoadCallback callback) {
        super(callback);
    }

    public void loadAd(BannerAdLoad request) {
        load(new BannerAd(request.placementId));
    }

    public static final class Builder {
        private AdLoadCallback callback;

        public Builder withAdLoadCallback(AdLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(callback);
        }
    }
}
