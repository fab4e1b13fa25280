package util;

import android.webkit.URLUtil;

public final class MarkupUtils {
    private MarkupUtils() {}

    /**
     * True when the markup is itself a web address (a page creative), whose navigations stay in
     * the ad's WebView.
     */
    public static boolean isPageUrl(String markup) {
        return URLUtil.isNetworkUrl(markup.trim());
    }
}
