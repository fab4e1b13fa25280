package dortanex.tech.dsp.presentation.ads;

/**
 * Player events the creative page reports through AdJsBridge.
 */
public interface AdPageListener {
    void reportProgress(float progress, float duration);

    void reportVideoStarted();

    void reportComplete();

    void reportError(String error);
}
