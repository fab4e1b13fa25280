/*
 * Implements the analytics reporter callbacks by writing one info-level log line per event. Each
 * line names the event and carries the payload's request and session IDs. The two failure events
 * also add the error message.
 */
package dortanex.tech.analytics;

import android.util.Log;

import dortanex.tech.dsp.unfiled.AnalyticReporter;
import dortanex.tech.dsp.unfiled.ReporterPayload;

/**
 * The reporter every ad forwards its analytics to; it logs each event.
 */
public final class LogAnalyticReporter implements AnalyticReporter {
    private static final String TAG = "AnalyticReporter";

    /**
     * Builds "event request=… session=…" and appends " error=<message>" only when error is
     * non-null. A null message prints as null.
     */
    private static void log(String event, ReporterPayload input, Throwable error) {
        Log.i(TAG, event + " request=" + input.requestId + " session=" + input.sessionId
                + (error == null ? "" : " error=" + error.getMessage()));
    }

    @Override
    public void onTrackLoadStart(ReporterPayload input) {
        log("load start", input, null);
    }

    @Override
    public void onTrackAdLoaded(ReporterPayload input) {
        log("loaded", input, null);
    }

    @Override
    public void onTrackAdShown(ReporterPayload input) {
        log("shown", input, null);
    }

    @Override
    public void onTrackAdClicked(ReporterPayload input) {
        log("clicked", input, null);
    }

    @Override
    public void onTrackAdLoadFailed(ReporterPayload input, Throwable error) {
        log("load failed", input, error);
    }

    @Override
    public void onTrackAdShowFailed(ReporterPayload input, Throwable error) {
        log("show failed", input, error);
    }
}
