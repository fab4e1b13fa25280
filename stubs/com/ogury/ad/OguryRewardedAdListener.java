// Stand-in for the Ogury SDK's rewarded listener, which no registry serves.
package com.ogury.ad;

public interface OguryRewardedAdListener {
    void onAdLoaded(OguryRewardedAd ad);

    void onAdError(OguryRewardedAd ad, OguryAdError error);

    void onAdClosed(OguryRewardedAd ad);

    void onAdClicked(OguryRewardedAd ad);

    void onAdRewarded(OguryRewardedAd ad, OguryReward reward);

    void onAdImpression(OguryRewardedAd ad);
}
