// Stand-in for the Maticoo SDK's entry point, which no registry serves; init succeeds at once and the privacy values are only recorded.
package com.maticoo.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.maticoo.sdk.InitConfiguration;

public final class MaticooAds {
    /** The last values pushed; null until set. */
    public static Boolean gdprConsent, doNotTrack;
    private static boolean initialized;

    private MaticooAds() {}

    public static String getSDKVersion() {
        return "1.8.6.3";
    }

    /** The stand-in's token is the placement id and the timestamp. */
    public static String getBiddingToken(String placementId, long timestamp) {
        return placementId + ":" + timestamp;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static void init(Context context, InitConfiguration config, InitCallback callback) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setDoNotTrackStatus(boolean status) {
        doNotTrack = status;
    }
}
