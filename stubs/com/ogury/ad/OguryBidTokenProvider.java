// Stand-in for the Ogury SDK's bid token provider, which no registry serves; posts a fixed token on the main looper.
package com.ogury.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OguryBidTokenProvider {
    private OguryBidTokenProvider() {}

    public static void getBidToken(Context context, OguryBidTokenListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onBidTokenGenerated("token"));
    }
}
