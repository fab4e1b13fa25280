// Stand-in for the Maticoo SDK's splash ad, which no registry serves; see FullScreenAd.
package com.maticoo.sdk.ad.splash;

import android.content.Context;
import com.maticoo.sdk.ad.FullScreenAd;

public class SplashAd extends FullScreenAd {
    public SplashAd(Context context, String placementId) {
        super(placementId, false);
    }
}
