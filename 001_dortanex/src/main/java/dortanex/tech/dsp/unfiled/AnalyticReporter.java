/*
 * Analytics hooks for each stage of an ad's life; each takes a payload of request and session IDs,
 * and the two failure hooks also take the error.
 */
package dortanex.tech.dsp.unfiled;

public interface AnalyticReporter {
    void onTrackLoadStart(ReporterPayload input);

    void onTrackAdLoaded(ReporterPayload input);

    void onTrackAdShown(ReporterPayload input);

    void onTrackAdClicked(ReporterPayload input);

    void onTrackAdLoadFailed(ReporterPayload input, Throwable error);

    void onTrackAdShowFailed(ReporterPayload input, Throwable error);
}
