// Stand-in for PubMatic OpenWrap's native ad listener, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.nativead;

import com.pubmatic.sdk.common.POBError;

public interface POBNativeAdListener {
    void onNativeAdLeavingApplication(POBNativeAd ad);

    void onNativeAdClicked(POBNativeAd ad, String assetId);

    void onNativeAdClicked(POBNativeAd ad);

    void onNativeAdRendered(POBNativeAd ad);

    void onNativeAdClosed(POBNativeAd ad);

    void onNativeAdOpened(POBNativeAd ad);

    void onNativeAdImpression(POBNativeAd ad);

    void onNativeAdRenderingFailed(POBNativeAd ad, POBError error);
}
