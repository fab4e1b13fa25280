package dortanex.tech.dsp.presentation.activities;

import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;

/**
 * Client of the fullscreen pages: a URL the pinning base class does not load itself goes to the
 * activity.
 */
public final class AdWebViewClient extends SslPinningWebViewClient {
    final BaseVideoAdActivity host;

    public AdWebViewClient(BaseVideoAdActivity host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (super.shouldOverrideUrlLoading(view, url)) {
            return host.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }
}
