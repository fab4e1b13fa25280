// Stand-in for the Verve HyBid SDK's 300x250 banner view, which no registry serves.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import net.pubnative.lite.sdk.models.AdSize;

public class HyBidMRectAdView extends HyBidAdView {
    public HyBidMRectAdView(Context context) {
        super(context, AdSize.SIZE_300x250);
    }
}
