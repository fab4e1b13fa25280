/*
 * Relays playback events from an ad page to a BaseVideoAdActivity, posting each one through the
 * host's runOnUiThread so callbacks from any thread reach the host on its UI thread.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.presentation.ads.AdPageListener;

final public class VideoListenerBridge implements AdPageListener {
    final BaseVideoAdActivity host;

    public VideoListenerBridge(BaseVideoAdActivity host) {
        this.host = host;
    }

    @Override
    public void reportProgress(float progress, float duration) {
        host.runOnUiThread(() -> notifyProgress(progress, duration));
    }

    private void notifyProgress(float progress, float duration) {
        // Both values are multiplied by 1000 and truncated to long, so a progress of 2.5 with a
        // duration of 30.0 becomes 2500 and 30000.
        host.updateProgress((long) (progress * 1000), (long) (duration * 1000));
    }

    @Override
    public void reportVideoStarted() {
        host.runOnUiThread(this::notifyVideoStarted);
    }

    private void notifyVideoStarted() {
        host.onPlaybackStarted();
    }

    @Override
    public void reportComplete() {
        host.runOnUiThread(this::notifyComplete);
    }

    private void notifyComplete() {
        host.onPlaybackEnded();
    }

    @Override
    public void reportError(final String error) {
        host.runOnUiThread(() -> notifyError(error));
    }

    private void notifyError(String error) {
        host.onPlaybackError(error);
    }
}
