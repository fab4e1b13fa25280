/*
 * Stores the received IFA on the ad and logs success. It then passes the same string to the next
 * callback, so the ad already holds it when the chain continues.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import dortanex.tech.dsp.unfiled.DataCallback;

public final class IfaCallback extends DataCallback<String> {
    final BaseAd ad;
    final DataCallback callback;
    public IfaCallback(BaseAd ad, DataCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onData(String ifa) {
        this.ad.setIfa(ifa);
        Log.i("dortanex-dsp", "Ifa loaded successfully");
        this.callback.onData(ifa);
    }
}
