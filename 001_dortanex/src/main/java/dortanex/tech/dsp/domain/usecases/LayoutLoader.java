/*
 * Posts the inflation to the activity's UI thread and delivers the view to the callback there. On
 * an inflation error, only the error callback runs.
 */
package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import dortanex.tech.dsp.unfiled.DataCallback;

/**
 * Inflates the ad's layout on the UI thread and passes the view on.
 */
public final class LayoutLoader {
    public void load(Activity activity, int layoutId, DataCallback<View> callback, LayoutErrorCallback errorCallback) {
        activity.runOnUiThread(() -> {
            View view;
            try {
                // Inflated with no parent, so the root's layout params are not applied until it is
                // added to one.
                view = LayoutInflater.from(activity).inflate(layoutId, null);
            } catch (InflateException e) {
                errorCallback.onError(e);
                return;
            }
            callback.onData(view);
        });
    }
}
