/*
 * Counts down and, on finishing, posts a RequestNextCreativeEvent carrying the banner's uuid to
 * the default EventBus. The post is moved onto the main thread through a main-looper Handler.
 */
package dortanex.tech.dsp.presentation.views;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import dortanex.tech.dsp.unfiled.CountdownTimer;

public final class ViewabilityTimer extends CountdownTimer {
    final DortanexBannerView banner;

    public ViewabilityTimer(DortanexBannerView banner, long millis, int intervalMillis) {
        super(millis, intervalMillis);
        this.banner = banner;
    }

    private void postRequestNextCreativeEvent() {
        EventBus.getDefault().post(new RequestNextCreativeEvent(banner.uuid));
    }

    @Override
    public void onFinish() {
        new Handler(Looper.getMainLooper()).post(() -> postRequestNextCreativeEvent());
    }
}
