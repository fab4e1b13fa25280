/*
 * Ignores the IFA it receives and makes the parent step's ad load location for the same activity,
 * continuing through LocationCallback.
 */
package dortanex.tech.dsp.presentation.ads;

import dortanex.tech.dsp.unfiled.DataCallback;

public final class LocationStep extends DataCallback<String> {
    final AdInitStep parent;

    public LocationStep(AdInitStep adInitStep) {
        this.parent = adInitStep;
    }

    @Override
    public void onData(String ifa) {
        this.parent.ad.loadLocation(this.parent.activity , new LocationCallback(this));
    }
}
