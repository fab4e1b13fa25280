/*
 * Handles the result of a banner's first load: the creative becomes the primary one and the banner
 * view is built around it.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Обратный вызов после загрузки баннерной рекламы.
 */
 public final class BannerLoadListener implements AdCallback {
    final BannerAd ad;
    final Activity activity;
    public BannerLoadListener(BannerAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void onRequestInfoReceived(@NonNull RequestInfo requestInfo) {
        ad.setRequestInfo(requestInfo);
    }

    @Override
    public void onCreativeLoaded(@NonNull AdCreative creative) {
        // Overwrites key 0, so a repeated first load replaces the earlier primary creative.
        ad.creatives.put(0, creative);
        final var bannerView = new DortanexBannerView(activity);
        bannerView.setBannerSettings(ad.bannerSettings);
        bannerView.setAdConfig(ad.adConfig);
        bannerView.setInitialCreative(creative);
        bannerView.setUuid(ad.uuid);
        // The view is stored before onAdLoaded runs, because onAdLoaded passes ad.bannerView to
        // the listener.
        ad.bannerView = bannerView;
        ad.onTrackAdLoaded(new ReporterPayload(creative.requestId, creative.content.getSessionId()));
        ad.onAdLoaded();
    }

    @Override
    public void onLoadFailed(@NonNull String s, @NonNull Throwable throwable) {
        ad.onTrackAdLoadFailed(new ReporterPayload(s, ""), throwable);
        // ad.requestInfo is whatever onRequestInfoReceived stored earlier; no session id is known
        // at this point.
        ad.onAdLoadFailed(throwable, ad.requestInfo);
    }

    @Override
    public void onLoadStarted(@NonNull String s) {}
}
