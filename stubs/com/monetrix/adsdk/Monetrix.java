// Stand-in for the Monetrix SDK's entry point, which no registry serves; init succeeds at once and the privacy flags are only recorded.
package com.monetrix.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.monetrix.adsdk.api.InitConfig;

public final class Monetrix {
    /** The application context from initialize; the stand-in's banner views are made with it. */
    public static Context context;
    /** The last values pushed; null until set. */
    public static Boolean childDirected, gdprConsent, ccpaFlag;
    private static boolean initialized;

    private Monetrix() {}

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(int code, String message);
    }

    public static String getSDKVersionName() {
        return "1.2.0";
    }

    public static void initialize(Context ctx, InitConfig config, InitListener listener) {
        context = ctx.getApplicationContext();
        initialized = true;
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDirectToChildFlag(Context ctx, boolean value) {
        childDirected = value;
    }

    public static void setGDPRFlag(Context ctx, boolean value) {
        gdprConsent = value;
    }

    public static void setCCPAFlag(Context ctx, boolean value) {
        ccpaFlag = value;
    }
}
