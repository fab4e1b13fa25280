package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import util.MarkupUtils;

import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;

public final class AdWebViewClient extends SslPinningWebViewClient {
    final AdCreative ad;
    public AdWebViewClient(AdCreative ad) {
        this.ad = ad;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When the markup passes MarkupUtils.isPageUrl, every navigation is loaded in this same WebView. Otherwise
        // SslPinningWebViewClient decides.
        if (ad.content.getAdMarkup() != null && MarkupUtils.isPageUrl(ad.content.getAdMarkup())) {
            view.loadUrl(url);
            return true;
        }
            return super.shouldOverrideUrlLoading(view, url);
    }
}
