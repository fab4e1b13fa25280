// Stand-in for the Ogury SDK's interstitial listener, which no registry serves.
package com.ogury.ad;

public interface OguryInterstitialAdListener {
    void onAdLoaded(OguryInterstitialAd ad);

    void onAdError(OguryInterstitialAd ad, OguryAdError error);

    void onAdClosed(OguryInterstitialAd ad);

    void onAdClicked(OguryInterstitialAd ad);

    void onAdImpression(OguryInterstitialAd ad);
}
