// Stand-in for the Prado SDK's rewarded callback, which no registry serves; only the members the project calls.
package co.galvodex.ads.fullscreen.rewarded;

import co.galvodex.sdk.PradoError;

public interface PradoRewardedAdCallback {
    void onAdLoaded(PradoRewardedAd ad);

    void onAdFailedToLoad(PradoError error);

    void onAdClosed(PradoRewardedAd ad);

    void onAdImpression(PradoRewardedAd ad);

    void onAdShown(PradoRewardedAd ad);

    void onAdFailedToShow(PradoRewardedAd ad, PradoError error);

    void onRewardReceived(PradoRewardedAd ad);
}
