package dortanex.tech.dsp.presentation.ads;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

public final class AdJsBridge {
    final AdCreative ad;
    @NonNull
    final AdCallback listener;

    public AdJsBridge(AdCreative ad, AdCallback listener) {
        this.ad = ad;
        this.listener = listener;
    }

    // region Ссылка на js
    /**
     * Сообщает о прогрессе воспроизведения видео.
     * @param progress текущий прогресс
     * @param duration длительность видео
     */
    @JavascriptInterface
    public void reportProgress(float progress, float duration) {
        // Without a playback reporter, progress, start and completion calls are dropped.
        if (ad.getPageListener() != null) {
            ad.getPageListener().reportProgress(progress, duration);
        }
    }

    /**
     * Сообщает, что видео начало воспроизведение.
     */
    @JavascriptInterface
    public void reportVideoStarted() {
        if (ad.getPageListener() != null) {
            ad.getPageListener().reportVideoStarted();
        }
    }

    /**
     * Сообщает, что креатив был загружен.
     */
    @JavascriptInterface
    public void reportLoad() {
        // Each call hands this creative to the callback again. With BannerLoadListener, that
        // rebuilds the view and repeats onAdLoaded.
        listener.onCreativeLoaded(ad);
    }

    /**
     * Сообщает об успешном завершении воспроизведения видео.
     */
    @JavascriptInterface
    public void reportComplete() {
        if (ad.getPageListener() != null) {
            ad.getPageListener().reportComplete();
        }
    }

    /**
     * Сообщает об ошибке, случившейся во время загрузки или воспроизведения видео.
     */
    @JavascriptInterface
    public void reportError(String error) {
        // Without a playback reporter, the error is treated as a load failure for this creative's
        // request id.
        if (ad.getPageListener() != null) {
            ad.getPageListener().reportError(error);
        } else {
            listener.onLoadFailed(ad.content.getRequestId(), new Exception(error));
        }


    }
    // endregion

    // region Ссылка от js

    /**
     * Получить текст тега.
     * @return текст тега или пустая строка, если тега нет
     */
    @JavascriptInterface
    public String getAdMarkup() {
        var tag = ad.content.getAdMarkup();
        // Never returns null to the page.
        return tag == null ? "" : tag;
    }

    /**
     * Получить высоту обертки креатива.
     * @return высота обертки креатива
     */
    @JavascriptInterface
    public int getBannerHeight() {
        // Sizes come from the creative content, not from the 336 x 50 dp layout used in
        // BannerAd.showAd.
        return ad.content.getHeight();
    }

    /**
     * Получить ширину обертки креатива.
     * @return ширина обертки креатива
     */
    @JavascriptInterface
    public int getBannerWidth() {
        return ad.content.getWidth();
    }

    // endregion
}
