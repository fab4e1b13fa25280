// Stand-in for PubMatic OpenWrap's interstitial ad, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;

public class POBInterstitial implements POBBidEvent {
    public abstract static class POBInterstitialListener {
        public abstract void onAdReceived(POBInterstitial ad);

        public abstract void onAdFailedToLoad(POBInterstitial ad, POBError error);

        public abstract void onAdOpened(POBInterstitial ad);

        public abstract void onAdImpression(POBInterstitial ad);

        public abstract void onAdFailedToShow(POBInterstitial ad, POBError error);

        public abstract void onAdClicked(POBInterstitial ad);

        public abstract void onAdClosed(POBInterstitial ad);

        public abstract void onAdExpired(POBInterstitial ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private POBBidEventListener bidEventListener;
    private POBInterstitialListener listener;
    private POBBid bid;

    public POBInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setBidEventListener(POBBidEventListener bidEventListener) {
        this.bidEventListener = bidEventListener;
    }

    public void setListener(POBInterstitialListener listener) {
        this.listener = listener;
    }

    /** A blank unit id gets no fill (code 1002); any other bids 1.0 with the unit id as creative. */
    public void loadAd() {
        main.post(() -> {
            if (unitId.trim().isEmpty()) {
                bidEventListener.onBidFailed(this, new POBError(1002, "No fill"));
            } else {
                bid = new POBBid(1.0, unitId, false);
                bidEventListener.onBidReceived(this, bid);
            }
        });
    }

    @Override
    public POBBid getBid() {
        return bid;
    }

    @Override
    public void proceedToLoadAd() {
        main.post(() -> listener.onAdReceived(this));
    }

    @Override
    public void proceedOnError(BidEventError error, String message) {
        // Only clears the bid and calls no listener method, whereas the real interstitial reports
        // the failed load through onAdFailedToLoad.
        bid = null;
    }

    /** Reports opened, then impression, then closed. */
    public void show() {
        // Shows nothing and fires all three callbacks in one task; the real ad reports closed only
        // when the user dismisses it.
        main.post(() -> {
            listener.onAdOpened(this);
            listener.onAdImpression(this);
            listener.onAdClosed(this);
        });
    }

    public void destroy() {
        // Nothing to release.
    }
}
