package dortanex.tech.dsp.presentation.ads;

import android.location.Location;
import android.util.Log;

import dortanex.tech.dsp.unfiled.DataCallback;

/**
 * Passes the location on to the next step before logging. A null location only means none was
 * available, and loading continues without it.
 */
public final class LocationCallback extends DataCallback {
    final BaseAd ad;
    final DataCallback callback;

    public LocationCallback(final BaseAd ad,
                            final DataCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onData(final Object input) {
        handleLocation((Location) input);
    }

    public void handleLocation(final Location input) {
        callback.onData(input);

        if (input == null) {
            Log.i(BaseAd.TAG, "Location did not load");
        } else {
            Log.i(BaseAd.TAG, "Location loaded successfully");
        }
    }
}
