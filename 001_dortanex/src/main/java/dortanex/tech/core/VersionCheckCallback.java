/*
 * OkHttp callback for the SDK version check that finishes initialization. A network failure or a
 * response carrying an error reports onInitializeFailed; otherwise the running version is compared
 * with the server's deprecated and latest versions, failing if it is deprecated and only logging
 * if a newer one exists. On success the app id is marked verified on AdManager, the response is
 * handed to MediationRegistry, and only then is onInitializeSuccess called.
 */
package dortanex.tech.core;

import android.util.Log;

import androidx.annotation.NonNull;

import model.SdkVersionResponse;

import java.io.IOException;

import dortanex.tech.core.mediation.MediationRegistry;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.utils.SdkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class VersionCheckCallback implements Callback {

    final AdManager adManager;
    final InitializationListener listener;
    final String appId;

    public VersionCheckCallback(AdManager adManager, InitializationListener listener, String appId) {
        this.adManager = adManager;
        this.listener = listener;
        this.appId = appId;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException throwable) {
        String errorMessage = "SDK not initialized. " + throwable.getMessage();
        Log.e("dortanex-core", errorMessage);
        // Transport failures use error code 10 with the IOException message.
        listener.onInitializeFailed(new AdException(10,
                throwable.getMessage()));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try {
            SdkVersionResponse sdkVersionResponse = SdkVersionResponse.fromResponse(response);
            if (sdkVersionResponse.error != null) {
                String errorMessage = "SDK not initialized. " + sdkVersionResponse.error;
                Log.e("dortanex-core", errorMessage);
                // A server-side error uses code 2 and passes the server's text.
                listener.onInitializeFailed(new AdException(2,
                        sdkVersionResponse.error));
                return;
            }

            String currentVersion = "1.7.7";
            if (SdkUtils.isDeprecatedVersion(sdkVersionResponse.deprecatedVersion, currentVersion)) {
                String errorMessage = ("SDK not initialized. You use SDK " + currentVersion
                        + " which is deprecated. Please upgrade to SDK ")
                        .concat(sdkVersionResponse.latestVersion);
                Log.e("dortanex-core", errorMessage);
                // Deprecation also uses code 10, but with no message; the upgrade hint only goes
                // to the log.
                listener.onInitializeFailed(new AdException(10));
                return;
            }

            if (SdkUtils.isNewVersionAvailable(sdkVersionResponse.latestVersion, currentVersion)) {
                String warningMessage = ("You use SDK " + currentVersion
                        + ". Please upgrade to SDK ").concat(sdkVersionResponse.latestVersion);
                Log.i("dortanex-core", warningMessage);
            }

            adManager.onVersionVerified(appId);
            MediationRegistry.getInstance().register(sdkVersionResponse);

            Log.i("dortanex-core", "SDK initialized (" + adManager.getSdkVersion() + ")");
            listener.onInitializeSuccess();
        } finally {
            response.close();
        }
    }
}
