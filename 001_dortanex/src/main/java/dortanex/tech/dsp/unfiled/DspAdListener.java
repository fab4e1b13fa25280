/*
 * Callbacks for an ad's load, show, click and close; a load failure also carries the request info.
 */
package dortanex.tech.dsp.unfiled;

public interface DspAdListener {
    void onAdLoaded();

    void onAdLoadFailed(Throwable error, RequestInfo requestInfo);

    void onAdShown();

    void onAdShowFailed(Throwable error);

    void onAdClicked();

    void onAdClosed();
}
