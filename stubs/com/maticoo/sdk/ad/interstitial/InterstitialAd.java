// Stand-in for the Maticoo SDK's interstitial ad, which no registry serves; see FullScreenAd.
package com.maticoo.sdk.ad.interstitial;

import android.content.Context;
import com.maticoo.sdk.ad.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId, false);
    }
}
