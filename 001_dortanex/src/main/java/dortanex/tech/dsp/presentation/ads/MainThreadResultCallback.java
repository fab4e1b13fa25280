/*
 * Wraps an AdCallback so that runOnUiThread delivers each event on the activity's UI thread,
 * whichever thread reports it. On success or failure, the JavaScript interface named DortanexSDK
 * is first removed from the creative's WebView, and only then is the wrapped callback told.
 * Load-start and request-info events are forwarded unchanged.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.RequestInfo;

public final class MainThreadResultCallback implements AdCallback {
    final AdCreative creative;
    final Activity activity;
    final AdCallback callback;

    public MainThreadResultCallback(AdCreative creative, Activity activity, AdCallback callback) {
        this.creative = creative;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onLoadStarted(@NonNull final String requestId) {
        activity.runOnUiThread(() -> callback.onLoadStarted(requestId));
    }

    @Override
    public void onRequestInfoReceived(@NonNull final RequestInfo requestInfo) {
        activity.runOnUiThread(() -> callback.onRequestInfoReceived(requestInfo));
    }

    @Override
    public void onCreativeLoaded(@NonNull final AdCreative ad) {
        // The removal runs inside the posted task because WebView methods must be called on the UI
        // thread.
        activity.runOnUiThread(() -> removeInterfaceAndSucceed(callback, ad));
    }

    /**
     * The interface is removed from the creative given to the constructor, not from the ad passed
     * to this method.
     */
    private void removeInterfaceAndSucceed(AdCallback callback, AdCreative ad) {

        final WebView webView = creative.getWebView();
        webView.removeJavascriptInterface("DortanexSDK");
        callback.onCreativeLoaded(ad);
    }

    @Override
    public void onLoadFailed(@NonNull final String requestId, @NonNull final Throwable error) {
        activity.runOnUiThread(() -> removeInterfaceAndFail(callback, requestId, error));
    }

    private void removeInterfaceAndFail(AdCallback callback, String requestId, Throwable e) {
        final WebView webView = creative.getWebView();
        webView.removeJavascriptInterface("DortanexSDK");
        callback.onLoadFailed(requestId, e);
    }
}
