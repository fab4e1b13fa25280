package dortanex.tech.dsp.presentation.ads;

import android.location.Location;

import dortanex.tech.dsp.unfiled.DataCallback;

public final class LocationCallback extends DataCallback<Location> {
    final LocationStep parent;
    public LocationCallback(LocationStep parent) {
        this.parent = parent;
    }

    /**
     * Last step of the chain: it stores the location, then fetches with the activity kept in
     * AdInitStep.
     */
    @Override
    public void onData(Location loc) {
        this.parent.parent.ad.setLocation(loc);
        this.parent.parent.ad.fetchAd(this.parent.parent.activity);
    }
}
