package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import androidx.annotation.Nullable;

import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * One loaded creative: its content, the request it came from and the WebView that shows it.
 */
public final class AdCreative {
    public final AdContent content;
    public final String requestId;
    public final RequestInfo info;
    private final WebView webView;
    @Nullable
    private AdPageListener pageListener;

    public AdCreative(AdContent content, String requestId, RequestInfo info, WebView webView) {
        this.content = content;
        this.requestId = requestId;
        this.info = info;
        this.webView = webView;
    }

    public AdContent getContent() {
        return content;
    }

    public WebView getWebView() {
        return webView;
    }

    @Nullable
    public AdPageListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(@Nullable AdPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Loads the markup into the WebView under the one address the pinning client lets it load;
     * the page reports back through the JavaScript bridge.
     */
    public void load() {
        webView.loadDataWithBaseURL("https://ads.example/ad", content.getAdMarkup(), "text/html", "UTF-8", null);
    }
}
