// Stand-in for the Monetrix SDK's interstitial, which no registry serves; show reports opened, displayed, then closed.
package com.monetrix.adsdk.api.interstitial;

import com.monetrix.adsdk.api.Ad;
import com.monetrix.adsdk.api.AdListener;

public class InstlAd extends Ad {
    private AdListener listener;

    InstlAd(String placementId) {
        super(placementId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        show(listener, null);
    }
}
