// Stand-in for the Maticoo SDK's rewarded-video ad, which no registry serves; see FullScreenAd.
package com.maticoo.sdk.ad.video;

import android.content.Context;
import com.maticoo.sdk.ad.FullScreenAd;

public class RewardedVideoAd extends FullScreenAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId, true);
    }
}
