// Stand-in for the Monetrix SDK's ad listener, which no registry serves.
package com.monetrix.adsdk.api;

public interface AdListener {
    void onAdDisplayed();

    void onAdError(AdError error);

    void onAdClosed();

    void onAdClicked();

    void onAdOpened();
}
