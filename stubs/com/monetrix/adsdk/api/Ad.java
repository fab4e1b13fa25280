// Stand-in for the Monetrix SDK's loaded ad, which no registry serves; the creative id is the placement id and the bid is 1.0; destroy() is recorded.
package com.monetrix.adsdk.api;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public abstract class Ad {
    /** The placement ids of the destroyed ads, oldest first. */
    public static final List<String> destroyed = new ArrayList<>();
    final String placementId;
    private final AdBid bid = new AdBid();

    protected Ad(String placementId) {
        this.placementId = placementId;
    }

    public String getCreativeId() {
        return placementId;
    }

    public AdBid getBid() {
        return bid;
    }

    public boolean hasExpired() {
        return false;
    }

    public void destroy() {
        destroyed.add(placementId);
    }

    /** Stand-in show: shown, impression, then the subclass's extra event, then closed, each on the main looper. */
    protected void show(AdListener listener, Runnable extra) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onAdOpened);
        main.post(listener::onAdDisplayed);
        if (extra != null) main.post(extra);
        main.post(listener::onAdClosed);
    }
}
