/*
 * Returns true when fine or coarse location permission is granted. When neither is granted, it
 * reports a SecurityException to the callback and returns false.
 */
package dortanex.tech.dsp.domain.usecases;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The app-side gate before reading the location: a location permission must be granted.
 */
public final class ConsentChecker {
    public boolean check(Activity activity, ConsentCallback callback) {
        // Either permission is enough; fine is checked first.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        callback.onError(new SecurityException("No location permission"));
        return false;
    }
}
