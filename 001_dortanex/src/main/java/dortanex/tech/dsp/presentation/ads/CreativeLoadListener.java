/*
 * Handles the load of a follow-up banner creative by appending it to the ad and passing it to the
 * banner view already on screen. The creative field holds the primary creative's content, which is
 * used only for its request and session ids.
 */
package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;

public final class CreativeLoadListener implements AdCallback {
    final BannerAd ad;
    final AdContent creative;
    final String requestId;
    public CreativeLoadListener(BannerAd ad, AdContent creative, String requestId) {
        this.ad = ad;
        this.creative = creative;
        this.requestId = requestId;
    }
    @Override
    public void onLoadStarted(@NonNull String s) {
        ad.onTrackLoadStart(new ReporterPayload(creative.getRequestId(), creative.getSessionId()));
    }

    @Override
    public void onRequestInfoReceived(@NonNull RequestInfo requestInfo) {

    }

    @Override
    public void onCreativeLoaded(@NonNull AdCreative t) {
        // Appends at key size(); for example, with keys 0 and 1 present, the new creative goes to
        // key 2.
        ad.creatives.put(ad.creatives.size(), t);
        // Falls back to the id generated in fetchNextAd when the loaded content has none.
        ad.onTrackAdLoaded(new ReporterPayload(t.content.getRequestId() == null ? requestId : t.content.getRequestId(), creative.getSessionId()));
        // передайте креатив баннеру, который уже отображается.
        if (ad.bannerView != null) {
            ad.bannerView.setNextCreative(t);
        }
    }

    @Override
    public void onLoadFailed(@NonNull String s, @NonNull Throwable throwable) {
        // The failure is only reported; the ad's listener is not told.
        ad.onTrackAdLoadFailed(new ReporterPayload(s, creative.getSessionId()), throwable);
    }
}
