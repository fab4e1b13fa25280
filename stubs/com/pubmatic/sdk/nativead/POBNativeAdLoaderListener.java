// Stand-in for PubMatic OpenWrap's native loader listener, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.nativead;

import com.pubmatic.sdk.common.POBError;

public interface POBNativeAdLoaderListener {
    void onAdReceived(POBNativeAdLoader loader, POBNativeAd ad);

    void onFailedToLoad(POBNativeAdLoader loader, POBError error);
}
