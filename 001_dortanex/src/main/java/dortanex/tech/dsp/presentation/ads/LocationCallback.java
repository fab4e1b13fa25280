/*
 * Passes a location result to one of two targets, chosen by which constructor was used. With an ad
 * and a callback, the location goes on to that callback and the outcome is logged. With a
 * LocationStep, the location is stored on the step's ad and that ad's fetchAd is started.
 */
package dortanex.tech.dsp.presentation.ads;

import android.location.Location;
import android.util.Log;

import dortanex.tech.dsp.unfiled.DataCallback;

public final class LocationCallback extends DataCallback<Location> {
    final BaseAd ad;
    final DataCallback callback;
    final LocationStep parent;

    public LocationCallback(final BaseAd ad,
                            final DataCallback callback) {
        this.ad = ad;
        this.callback = callback;
        this.parent = null;
    }

    public LocationCallback(LocationStep parent) {
        this.ad = null;
        this.callback = null;
        this.parent = parent;
    }

    @Override
    public void onData(Location loc) {
        // No parent means the ad-and-callback constructor was used.
        if (parent == null) {
            handleLocation(loc);
            return;
        }
        // Goes through the step's own parent to get the ad and activity.
        this.parent.parent.ad.setLocation(loc);
        this.parent.parent.ad.fetchAd(this.parent.parent.activity);
    }

    /**
     * The callback is called even with a null location, so the chain still moves on.
     */
    public void handleLocation(final Location input) {
        callback.onData(input);

        if (input == null) {
            Log.i(BaseAd.TAG, "Location did not load");
        } else {
            Log.i(BaseAd.TAG, "Location loaded successfully");
        }
    }
}
