// Stand-in for the Monetrix SDK's rewarded ad, which no registry serves; show reports opened, displayed, rewarded, then closed.
package com.monetrix.adsdk.api.reward;

import com.monetrix.adsdk.api.Ad;

public class RwdAd extends Ad {
    private RwdAdListener listener;

    RwdAd(String placementId) {
        super(placementId);
    }

    public void setAdInteractionListener(RwdAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        show(listener, listener::onAdRewarded);
    }
}
