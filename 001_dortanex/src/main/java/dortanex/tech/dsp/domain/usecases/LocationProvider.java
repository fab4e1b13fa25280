/*
 * Reads the passive provider's cached location on the caller's thread, then calls back. The result
 * is null when nothing is cached or the permission is refused.
 */
package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import dortanex.tech.dsp.unfiled.DataCallback;

/**
 * Passes on the last location any provider has known, or null.
 */
public final class LocationProvider {
    public void fetch(Activity activity, DataCallback<Location> callback, LocationErrorCallback errorCallback) {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // PASSIVE_PROVIDER requests no new fix; it only returns a cached one.
            location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            errorCallback.onError(e);
        }
        callback.onData(location);
    }
}
