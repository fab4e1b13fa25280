/*
 * Bridges a response arriving on any thread to the UI thread, where each creative's WebView is
 * built and loaded and any failure is passed on.
 */
package dortanex.tech.dsp.presentation.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.DataCallback;
import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Turns a parsed response into a creative: on the UI thread it reports the request info, builds
 * the WebView with the JavaScript bridge and loads the page. The page's reportLoad completes the
 * creative.
 */
public final class AdResponseCallback extends DataCallback<AdContent> {
    final AdCallback callback;
    final String requestId;
    final Activity activity;

    public AdResponseCallback(MultiCreativeAd ad, AdCallback callback, String requestId, Activity activity) {
        this.callback = callback;
        this.requestId = requestId;
        this.activity = activity;
    }

    @Override
    public void onData(AdContent content) {
        // WebViews must be created and used on the UI thread, so the work is posted there whatever
        // thread delivered the data.
        activity.runOnUiThread(() -> createCreative(content));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void createCreative(AdContent content) {
        // The response's session ID becomes the request info's random request ID, which follow-up
        // creatives report with.
        RequestInfo info = new RequestInfo(content.getSessionId(), content.getCreativeCount(), content.getAdId());
        callback.onRequestInfoReceived(info);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The creative is built before its bridge and client because both hold it.
        AdCreative creative = new AdCreative(content, requestId, info, webView);
        webView.addJavascriptInterface(new AdJsBridge(creative, new MainThreadResultCallback(creative, activity, callback)), "DortanexSDK");
        webView.setWebViewClient(new AdWebViewClient(creative));
        // Loading comes last, so the bridge and client are in place before the page runs.
        creative.load();
    }

    @Override
    public void onError(Throwable error) {
        // Failures also go through the UI thread, so every AdCallback call is made on one thread.
        activity.runOnUiThread(() -> callback.onLoadFailed(requestId, error));
    }
}
