// Stand-in for the Monetrix SDK's interstitial loader, which no registry serves; see AdLoader.
package com.monetrix.adsdk.api.interstitial;

import com.monetrix.adsdk.api.AdLoadCallback;
import com.monetrix.adsdk.api.AdLoader;

public final class InstlAdLoader extends AdLoader {
    private InstlAdLoader(AdLoadCallback callback) {
        super(callback);
    }

    public void loadAd(InstlAdLoad request) {
        load(new InstlAd(request.placementId));
    }

    public static final class Builder {
        private AdLoadCallback callback;

        public Builder withAdLoadCallback(AdLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public InstlAdLoader build() {
            return new InstlAdLoader(callback);
        }
    }
}
