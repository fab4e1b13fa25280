/*
 * Handles the result of the first request for a MultiCreativeAd. The creative that arrives first
 * is stored in slot 0. When it reports more creatives, one follow-up request goes out for each,
 * each one carrying the first creative's ad ID and random request ID. With none, the ad is marked
 * loaded at once.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;

public final class PrimaryAdLoadCallback implements AdCallback {
    final MultiCreativeAd ad;
    final Activity activity;

    public PrimaryAdLoadCallback(final MultiCreativeAd ad,
                                 final Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void onRequestInfoReceived(@NonNull RequestInfo requestInfo) {
        ad.setRequestInfo(requestInfo);
    }

    @Override
    public void onLoadStarted(@NonNull String randomRequestID) {
    }

    @Override
    public void onLoadFailed(@NonNull final String randomRequestID, @NonNull final Throwable error) {
        ad.onTrackAdLoadFailed(new ReporterPayload(randomRequestID, ""), error);
        // Passes the requestInfo stored by onRequestInfoReceived, which is still null if no info
        // came before the failure.
        ad.onAdLoadFailed(error, ad.requestInfo);
    }

    @Override
    public void onCreativeLoaded(@NonNull final AdCreative creative) {
        ad.creatives.put(0, creative);
        ad.onTrackAdLoaded(new ReporterPayload(creative.requestId, creative.info.getRandomRequestId()));

        // A count of 2 logs "1/3": the primary creative plus two more.
        Log.i(BaseAd.TAG, "Drum | Loaded success 1/" + (creative.info.getCreativeCount() + 1) + " (PRIMARY)");

        if (creative.info.getCreativeCount() > 0) {
            // Runs from slot 1 up to the count; a count of 2 sends requests for slots 1 and 2.
            for (int x = 1; x < creative.info.getCreativeCount() + 1; x++) {
                // Each follow-up request gets its own fresh ID for tracking, apart from the
                // primary random request ID it carries in its body.
                final String reqID = ad.generateRandomRequestID();
                final AdRequest request = ad.createAdRequest(activity, creative.info.getRandomRequestId());

                request.setAdId(creative.info.getAdId());

                ad.fetchAd(
                        activity,
                        request,
                        reqID,
                        new SecondaryAdLoadCallback(this, creative, x, reqID)
                );
            }
        } else {
            ad.onAdLoaded();
        }
    }
}
