// Stand-in for the Prado SDK's interstitial callback, which no registry serves; only the members the project calls.
package co.galvodex.ads.fullscreen.interstitial;

import co.galvodex.sdk.PradoError;

public interface PradoInterstitialAdCallback {
    void onAdLoaded(PradoInterstitialAd ad);

    void onAdFailedToLoad(PradoError error);

    void onAdClosed(PradoInterstitialAd ad);

    void onAdImpression(PradoInterstitialAd ad);

    void onAdShown(PradoInterstitialAd ad);

    void onAdFailedToShow(PradoInterstitialAd ad, PradoError error);
}
