// Stand-in for the Ogury SDK's entry point, which no registry serves; start reports success on the main looper.
package com.ogury.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Ogury {
    private Ogury() {}

    public static void start(Context context, String assetKey, OguryOnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onStarted);
    }
}
