package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Passes every result to the wrapped callback on the activity's UI thread.
 */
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
    public void onLoadStarted(@NonNull final String placementID) {
        activity.runOnUiThread(() -> callback.onLoadStarted(placementID));
    }

    @Override
    public void onRequestInfoReceived(@NonNull final RequestInfo requestResponse) {
        activity.runOnUiThread(() -> callback.onRequestInfoReceived(requestResponse));
    }

    @Override
    public void onCreativeLoaded(@NonNull final AdCreative ad) {
        final MainThreadResultCallback self  = this;
        activity.runOnUiThread(() -> self.removeInterfaceAndSucceed(callback, ad));
    }

    /**
     * WebView calls belong on the UI thread, so this runs inside the posted task. The JavaScript
     * interface is detached before the wrapped callback sees the result.
     */
    private void removeInterfaceAndSucceed(AdCallback callback, AdCreative ad) {

        final WebView webView = creative.getWebView();
        webView.removeJavascriptInterface("DortanexSDK");
        callback.onCreativeLoaded(ad);
    }

    @Override
    public void onLoadFailed(@NonNull final String placementID, @NonNull final Throwable t) {
        final MainThreadResultCallback self  = this;
        activity.runOnUiThread(() -> self.removeInterfaceAndFail(callback, placementID, t));
    }

    /**
     * The failure path also detaches the interface first, so it never outlives a finished load.
     */
    private void removeInterfaceAndFail(AdCallback callback, String placementID, Throwable e) {
        final WebView webView = creative.getWebView();
        webView.removeJavascriptInterface("DortanexSDK");
        callback.onLoadFailed(placementID, e);
    }
}
