// Stand-in for the Prado SDK's banner callback, which no registry serves; only the members the project calls.
package co.galvodex.ads.banners;

import co.galvodex.sdk.PradoError;

public interface PradoBannerAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(PradoError error);

    void onAdFailedToShow(PradoError error);

    void onAdImpression();

    void onAdClosed();

    void onAdShown();
}
