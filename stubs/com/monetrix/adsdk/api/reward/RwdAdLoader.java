// Stand-in for the Monetrix SDK's rewarded loader, which no registry serves; see AdLoader.
package com.monetrix.adsdk.api.reward;

import com.monetrix.adsdk.api.AdLoadCallback;
import com.monetrix.adsdk.api.AdLoader;

public final class RwdAdLoader extends AdLoader {
    private RwdAdLoader(AdLoadCallback callback) {
        super(callback);
    }

    public void loadAd(RwdAdLoad request) {
        load(new RwdAd(request.placementId));
    }

    public static final class Builder {
        private AdLoadCallback callback;

        public Builder withAdLoadCallback(AdLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public RwdAdLoader build() {
            return new RwdAdLoader(callback);
        }
    }
}
