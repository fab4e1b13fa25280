// Stand-in for the Ogury SDK's banner listener, which no registry serves.
package com.ogury.ad;

public interface OguryBannerAdViewListener {
    void onAdLoaded(OguryBannerAdView ad);

    void onAdError(OguryBannerAdView ad, OguryAdError error);

    void onAdClosed(OguryBannerAdView ad);

    void onAdClicked(OguryBannerAdView ad);

    void onAdImpression(OguryBannerAdView ad);
}
