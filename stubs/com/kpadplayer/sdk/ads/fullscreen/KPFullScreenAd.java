// Stand-in for the KP ad player SDK's full-screen ad base, which no registry serves; only the members the project calls.
package com.kpadplayer.sdk.ads.fullscreen;

import android.os.Handler;
import android.os.Looper;

public abstract class KPFullScreenAd {
    private boolean loaded = true;

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad once; its events are posted on the main looper. */
    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(this::reportShow);
    }

    /** Reports shown, then impression, then the reward of a rewarded ad, then closed. */
    protected abstract void reportShow();
}
