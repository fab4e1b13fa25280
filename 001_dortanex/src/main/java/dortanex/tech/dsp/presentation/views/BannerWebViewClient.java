/*
 * Sends every URL the banner's WebView tries to load through the pinning parent's check first, and
 * only when the parent would override does the banner decide. Both the request-based and the
 * string-based callbacks feed into this one check.
 */
package dortanex.tech.dsp.presentation.views;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;

public final class BannerWebViewClient extends SslPinningWebViewClient {
    final DortanexBannerView bannerView;

    private boolean checkUrl(WebView view, String url) {
        // When the parent does not override, the WebView loads the URL itself and the banner is
        // never asked.
        if (super.shouldOverrideUrlLoading(view, url)) {
            return bannerView.handleWebViewUrl(view, url);
        }
        return false;
    }

    public BannerWebViewClient(DortanexBannerView dortanexBannerView) {
        bannerView = dortanexBannerView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return checkUrl(view, request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return checkUrl(view, url);
    }
}
