// Stand-in for the Prado SDK's banner view, which no registry serves; only the members the project calls.
package co.galvodex.ads.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import co.galvodex.rtb.PradoBid;

/** Loads at once; a loaded auto-show banner reports shown, then impression, when it is attached. */
public class PradoBannerView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private PradoBannerAdCallback callback;
    private boolean autoShow;
    private boolean loaded;

    public PradoBannerView(Activity activity) {
        super(activity);
    }

    public void setLayoutWithoutShowing() {
        // The stand-in draws nothing, so there is nothing to lay out.
    }

    public void setBannerCallback(PradoBannerAdCallback callback) {
        this.callback = callback;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void load(PradoBid bid) {
        load();
    }

    public void load() {
        main.post(() -> {
            loaded = true;
            callback.onAdLoaded();
        });
    }

    public void close() {
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && autoShow) {
            main.post(() -> {
                callback.onAdShown();
                callback.onAdImpression();
            });
        }
    }
}
