// Stand-in for the Monetrix SDK's banner, which no registry serves; a 320x50 view that reports opened, then displayed, when attached to a window.
package com.monetrix.adsdk.api.banner;

import android.view.View;
import com.monetrix.adsdk.Monetrix;
import com.monetrix.adsdk.api.Ad;
import com.monetrix.adsdk.api.AdListener;

public class BannerAd extends Ad {
    private AdListener listener;
    private View view;

    BannerAd(String placementId) {
        super(placementId);
    }

    public View adView() {
        if (view == null) {
            view = new View(Monetrix.context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (listener != null) {
                        post(listener::onAdOpened);
                        post(listener::onAdDisplayed);
                    }
                }
            };
        }
        return view;
    }

    public int getWidth() {
        return 320;
    }

    public int getHeight() {
        return 50;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
