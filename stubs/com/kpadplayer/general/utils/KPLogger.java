// Stand-in for the KP ad player SDK's logger, which no registry serves; logs through android.util.Log.
package com.kpadplayer.general.utils;

import android.util.Log;

public final class KPLogger {
    private KPLogger() {}

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
