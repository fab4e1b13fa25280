/*
 * Base for video ads; it forwards video start and completion to the ad's listener, cast as a
 * VideoListener, always on the UI thread.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.VideoListener;

public abstract class VideoAd extends MultiCreativeAd {
   public VideoAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);
    }

    public void onVideoStarted() {
        // With no listener nothing is posted; otherwise the listener is cast to VideoListener when
        // the posted task runs.
        if (listener != null) {
            activity.get().runOnUiThread(() -> {
                notifyVideoStarted();
            });
        }
    }
    private void notifyVideoStarted() {
        ((VideoListener) listener).onVideoStarted();
    }

    private void notifyVideoCompleted() {
        ((VideoListener) listener).onVideoCompleted();
    }
    public void onVideoCompleted() {
        if (listener != null) {
            activity.get().runOnUiThread(() -> {
                notifyVideoCompleted();
            });
        }
    }
}
