/*
 * Starts the ad init chain when signalled: it asks the ad to load its IFA, and LocationStep then
 * continues the chain.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.unfiled.DataCallback;

public final class AdInitStep extends DataCallback<Void> {
    final BaseAd ad;
    final Activity activity;

    public AdInitStep(BaseAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void onData(Void unused) {
        ad.loadIfa(activity, new LocationStep(this));
    }
}
