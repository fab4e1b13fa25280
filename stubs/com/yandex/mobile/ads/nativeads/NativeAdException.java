// Stand-in for the Yandex Mobile Ads SDK's NativeAdException, which no registry serves; the project only names it in @Throws.
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {
}
