package dortanex.tech.dsp.unfiled;

public interface UnfiledAdListener {
    void onAdLoaded();

    void onAdLoadFailed(Throwable error, RequestInfo requestInfo);

    void onAdShown();

    void onAdShowFailed(Throwable error);

    void onAdClicked();

    void onAdClosed();
}
