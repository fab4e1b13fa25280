/*
 * Stores the received view on the ad and logs success. It then signals the next callback with
 * null, so later steps get the view only through the ad.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;
import android.view.View;

import dortanex.tech.dsp.unfiled.DataCallback;

public final class LayoutCallback extends DataCallback<View> {
    final BaseAd ad;
    final DataCallback callback;
    public LayoutCallback(BaseAd ad, DataCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onData(View view) {
        this.ad.setView(view);
        Log.i("dortanex-dsp", "Layout loaded successfully");
        this.callback.onData(null);
    }
}
