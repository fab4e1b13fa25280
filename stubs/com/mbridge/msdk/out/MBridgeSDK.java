// Stand-in for the Mintegral SDK's entry point, which no registry serves; only the member the project calls.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MBridgeSDK {
    private MBridgeSDK() {}

    /** Needs no server, so it always succeeds. */
    public static void init(Context context, String appId, String appKey, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }
}
