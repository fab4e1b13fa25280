/*
 * Shows a fixed-size banner at the bottom of an activity and keeps feeding it new creatives. It
 * turns EventBus events from the banner view into tracking calls and listener callbacks. fetchAd
 * starts the first load through BannerLoadListener, which stores the creative at key 0, builds the
 * DortanexBannerView and calls onAdLoaded; showAd then attaches that view. Each later
 * RequestNextCreativeEvent runs fetchNextAd, whose CreativeLoadListener appends the creative and
 * hands it to the live view. Every handler acts only when the event's uuid equals this ad's uuid,
 * so several banners can share the default bus.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.CloseEvent;
import dortanex.tech.dsp.presentation.views.CreatedEvent;
import dortanex.tech.dsp.presentation.views.DestroyEvent;
import dortanex.tech.dsp.presentation.views.RequestNextCreativeEvent;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.presentation.views.TrackClickEvent;
import dortanex.tech.dsp.presentation.views.TrackViewEvent;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.AdState;
import dortanex.tech.dsp.unfiled.DspBannerListener;
import dortanex.tech.core.BannerSettings;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.unfiled.ReporterPayload;

public class BannerAd extends MultiCreativeAd {
    /**
     * Base banner size in dp; showAd adds EXTRA_PADDING_DP to the width, giving 336 by 50 dp.
     */
    private static final int BASE_WIDTH_DP = 320;
    private static final int BASE_HEIGHT_DP = 50;
    /**
     * BannerLoadListener sets this when the first creative loads, and destroyAd clears it, so it
     * is null before loading and after destruction.
     */
    @Nullable
    DortanexBannerView bannerView;
    private static final int EXTRA_PADDING_DP = 16;
    /**
     * Starts as an empty builder's settings. BannerLoadListener copies the current value into each
     * view it builds, so setBannerSettings only affects views built after the call.
     */
    BannerSettings bannerSettings = BannerSettings.builder().build();
    public BannerAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);
        // When this is already registered, the constructor returns early and skips both the register call
        // and the log line.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        Log.i("dortanex-dsp", "Create new banner ad");
    }
    /**
     * Requests the creative that follows the one on screen. It reuses the primary creative's
     * session id and sequence data so the request continues the same session, and a fresh request
     * id is given to the CreativeLoadListener. Expects key 0 to already hold a creative.
     */
    private void fetchNextAd(Activity activity) {
        var requestId = generateRandomRequestID();
        var content = getPrimaryAdResponse();
        var request = createAdRequest(activity, content.getSessionId());
        request.setSequenceData(content.getSequenceData());
        fetchAd(activity, request, requestId, new CreativeLoadListener(this, content, requestId));
    }

    private void onImpression() {
        if (listener != null) {
            activity.get().runOnUiThread(() -> {
                ((DspBannerListener) listener).onImpression();
            });
        }
    }
    @Override
    public void destroyAd() {
        bannerView = null;
        super.destroyAd();
    }
    @Override
    public void onAdClosed() {
        if (listener != null) {
            activity.get().runOnUiThread(() ->  ((DspBannerListener) listener).onAdClosed());
        }
    }

    @Override
    public void onAdLoaded() {
        // State becomes LOADED before the listener is told, and the callback runs on the UI thread
        // with the view that BannerLoadListener built.
        setState(AdState.LOADED);
        if (listener != null) {
            activity.get().runOnUiThread(() ->  ((DspBannerListener) listener).onAdLoaded(bannerView));
        }
    }

    /**
     * Событие от sdk, когда креатив был закрыт
     */
    @Subscribe
    public void onCloseEvent(CloseEvent event) {
        if (event.uuid.equals(uuid)) {
            onAdClosed();
        }
    }

    /**
     * Событие от sdk, когда креатив был создан и показан пользователю.
     */
    @Subscribe
    public void onCreatedEvent(CreatedEvent event) {
        if (event.uuid.equals(uuid)) {
            // A created banner counts as shown: view trackers fire, the show is reported, then
            // onAdShown and onImpression run; TrackViewEvent below repeats only the first two
            // steps.
            trackView(event.content.getViewTrackers());
            onTrackAdShown(new ReporterPayload(event.content.getRequestId(),""));
            onAdShown();
            onImpression();
        }
    }

    /**
     * Событие от sdk, когда креатив был уничтожен
     */
    @Subscribe
    public void onDestroyEvent(DestroyEvent event) {
        if (event.uuid.equals(uuid)) {
           // The view reference is cleared before the listener hears onBannerDestroy.
           destroyAd();
            if (listener != null) {
                activity.get().runOnUiThread(() ->  ((DspBannerListener) listener).onBannerDestroy());
            }
        }
    }

    /**
     * Событие от sdk, когда пришло время запросить следующий креатив
     */
    @Subscribe
    public void onRequestNextCreative(RequestNextCreativeEvent event) {
        if (event.uuid.equals(uuid)) {
            fetchNextAd(activity.get());
        }
    }

    @Subscribe
    public void onTrackClickEvent(TrackClickEvent event) {
        if (event.uuid.equals(uuid)) {
            // Fires the creative's click trackers, reports the click with its request id, then
            // notifies the listener through onAdClicked.
            trackClick(event.content.getClickTrackers());
            onTrackAdClicked(new ReporterPayload(event.content.getRequestId(),""));
            onAdClicked();
        }
    }

    /**
     * Событие от sdk, когда креатив был показан пользователю
     */
    @Subscribe
    public void onTrackViewEvent(TrackViewEvent event) {
        if (event.uuid.equals(uuid)) {
            trackView(event.content.getViewTrackers());
            onTrackAdShown(new ReporterPayload(event.content.getRequestId(),""));
        }
    }

    /**
     * Добавляет banner view {@link DortanexBannerView} внизу по центру экрана activity.
     * @param activity {@link Activity}
     */
    @Override
    public void showAd(@NonNull Activity activity) {
        // создайте LayoutParams для позиционирования в нижней центральной части экрана
        // адаптируйте здесь размеры к нужным размерам баннера
        // Получаем плотность экрана для масштабирования

        float density = activity.getResources().getDisplayMetrics().density;

        // Рассчитываем финальные размеры
        int widthDp = BASE_WIDTH_DP + EXTRA_PADDING_DP;
        int heightDp = BASE_HEIGHT_DP;

        // Конвертируем размеры из dp в пиксели
        int widthPx = dpToPx(widthDp, density);
        // Example: at density 2.0 the view is 672 by 100 px; at 2.625, 336 × 2.625 = 882 and 50 ×
        // 2.625 = 131.25, which rounds to 131.
        int heightPx = dpToPx(heightDp, density);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                widthPx,  // фиксированная ширина в пикселях
                heightPx  // фиксированная высота в пикселях
        );
        // Anchors the view to the bottom edge, centred horizontally, on top of the activity's
        // existing content.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        activity.addContentView(bannerView, lp);
    }
    private int dpToPx(int dp, float density) {
        return Math.round(dp * density);
    }
    @Override
    public void fetchAd(@NonNull Activity activity) {
        // First load: there is no session id yet, and BannerLoadListener handles the result, so
        // this creative becomes the primary one.
        fetchAd(activity, createAdRequest(activity, null), getRandomRequestID(), new BannerLoadListener(this, activity));
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_layout;
    }
    @Nullable
    public AdContent getPrimaryAdResponse() {
        // Key 0 holds the creative stored by BannerLoadListener; later creatives sit at higher
        // keys.
        return creatives.get(0).content;
    }

    @Override
    public int getAdType() {
        return DortanexCore.BANNER;
    }
    /**
     * @return Стандартная View креатива {@link DortanexBannerView}
     */
    @Nullable
    public DortanexBannerView getBannerView() {
        return bannerView;
    }
    public void setBannerSettings(BannerSettings bannerSettings) {
        this.bannerSettings = bannerSettings;
    }
}
