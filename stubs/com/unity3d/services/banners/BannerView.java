// Stand-in for the Unity Ads SDK's banner view, which no registry serves: a blank placement gets
// no-fill, any other load succeeds, and attaching the view reports it shown (all on the main looper).
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.unity3d.ads.UnityAdsLoadOptions;

public class BannerView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private IListener listener;

    public interface IListener {
        void onBannerLoaded(BannerView view);

        void onBannerFailedToLoad(BannerView view, BannerErrorInfo info);

        void onBannerClick(BannerView view);

        void onBannerLeftApplication(BannerView view);

        void onBannerShown(BannerView view);
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load(UnityAdsLoadOptions options) {
        main.post(() -> {
            if (placementId.isBlank()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("No fill", BannerErrorCode.NO_FILL));
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(() -> listener.onBannerShown(this));
    }

    public void destroy() {}
}
