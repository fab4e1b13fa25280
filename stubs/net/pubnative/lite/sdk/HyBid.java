// Stand-in for the Verve HyBid SDK's entry point, which no registry serves: initialize keeps the
// app token and reports success on the main looper.
package net.pubnative.lite.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class HyBid {
    private static String appToken;

    private HyBid() {}

    public interface InitialisationListener {
        void onInitialisationFinished(boolean success);
    }

    public static void initialize(String appToken, Application application, InitialisationListener listener) {
        HyBid.appToken = appToken;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitialisationFinished(true));
    }

    public static String getAppToken() {
        return appToken;
    }
}
