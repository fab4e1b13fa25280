// Stand-in for the LevelPlay SDK's entry point, which works only with its servers; only the member the project calls.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LevelPlay {
    private LevelPlay() {}

    /** Needs no server, so it always succeeds. */
    public static void init(Context context, String appKey, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }
}
