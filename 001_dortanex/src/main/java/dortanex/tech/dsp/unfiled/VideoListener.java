/*
 * Ad listener with two more callbacks, for video started and video completed.
 */
package dortanex.tech.dsp.unfiled;

public interface VideoListener extends DspAdListener {
    void onVideoStarted();

    void onVideoCompleted();
}
