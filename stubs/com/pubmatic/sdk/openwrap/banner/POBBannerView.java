// Stand-in for PubMatic OpenWrap's banner view, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;

/** A 320x50 banner; once received, it reports an impression when it is attached. */
public class POBBannerView extends View implements POBBidEvent {
    public abstract static class POBBannerViewListener {
        public abstract void onAdClicked(POBBannerView view);

        public abstract void onAdClosed(POBBannerView view);

        public abstract void onAdFailed(POBBannerView view, POBError error);

        public abstract void onAdImpression(POBBannerView view);

        public abstract void onAdOpened(POBBannerView view);

        public abstract void onAdReceived(POBBannerView view);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private POBBidEventListener bidEventListener;
    private POBBannerViewListener listener;
    private POBBid bid;
    private boolean received;

    public POBBannerView(Context context, String unitId) {
        super(context);
        this.unitId = unitId;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBidEventListener(POBBidEventListener bidEventListener) {
        this.bidEventListener = bidEventListener;
    }

    public void setListener(POBBannerViewListener listener) {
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
        main.post(() -> {
            received = true;
            listener.onAdReceived(this);
        });
    }

    @Override
    public void proceedOnError(BidEventError error, String message) {
        // Only clears the bid and reports nothing to the listener, whereas the real banner answers
        // proceedOnError by failing the load through onAdFailed.
        bid = null;
    }

    public POBAdSize getCreativeSize() {
        // A fixed 320x50 whatever was loaded, unlike the real view, which gives the size of the
        // creative it rendered.
        return new POBAdSize(320, 50);
    }

    public void destroy() {
        // Nothing to release.
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (received) {
            main.post(() -> listener.onAdImpression(this));
        }
    }
}
