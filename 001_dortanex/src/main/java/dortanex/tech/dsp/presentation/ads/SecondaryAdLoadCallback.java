package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Handles one follow-up creative of a multi-creative ad. It is stored at its index, and the ad is
 * reported loaded when the last one has come (primary plus getCreativeCount extras); a failed one
 * fails the ad's load.
 */
public final class SecondaryAdLoadCallback implements AdCallback {
    final PrimaryAdLoadCallback parent;
    final AdCreative primary;
    final int index;
    final String reqID;

    public SecondaryAdLoadCallback(PrimaryAdLoadCallback parent, AdCreative primary, int index, String reqID) {
        this.parent = parent;
        this.primary = primary;
        this.index = index;
        this.reqID = reqID;
    }

    @Override
    public void onLoadStarted(@NonNull String requestId) {
    }

    @Override
    public void onRequestInfoReceived(@NonNull RequestInfo requestInfo) {
    }

    @Override
    public void onCreativeLoaded(@NonNull AdCreative creative) {
        final MultiCreativeAd ad = parent.ad;
        final int total = primary.info.getCreativeCount() + 1;
        ad.creatives.put(index, creative);
        ad.onTrackAdLoaded(new ReporterPayload(reqID, primary.info.getRandomRequestId()));
        Log.i(BaseAd.TAG, "Drum | Loaded success " + (index + 1) + "/" + total);
        if (ad.creatives.size() == total) {
            ad.onAdLoaded();
        }
    }

    @Override
    public void onLoadFailed(@NonNull String requestId, @NonNull Throwable error) {
        parent.ad.onTrackAdLoadFailed(new ReporterPayload(requestId, primary.info.getRandomRequestId()), error);
        parent.ad.onAdLoadFailed(error, parent.ad.requestInfo);
    }
}
