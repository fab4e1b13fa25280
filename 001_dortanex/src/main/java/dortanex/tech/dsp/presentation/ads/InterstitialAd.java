/*
 * Shows a full-screen ad in InterstitialAdActivity and turns that activity's EventBus events into
 * tracking calls and listener callbacks. showAd starts the activity with this ad's uuid as the
 * "ID" extra. When the activity reports that it was created, the ad replies with a SetViewEvent
 * that carries the config, the valid creatives and the view. Show failures, clicks and views
 * arrive as further events, and each is handled only when its uuid matches this ad's.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.ActivityCloseEvent;
import dortanex.tech.dsp.presentation.activities.ActivityCreatedEvent;
import dortanex.tech.dsp.presentation.activities.ActivityTrackClickEvent;
import dortanex.tech.dsp.presentation.activities.ActivityTrackViewEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.SetViewEvent;
import dortanex.tech.dsp.presentation.activities.ShowFailEvent;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.ReporterPayload;

public class InterstitialAd extends MultiCreativeAd {


    public InterstitialAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);

        // When this is already registered, the constructor returns early and skips both the register call
        // and the log line.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        Log.i("dortanex-dsp", "Create new interstitial ad");

    }

    // событие, срабатывает, когда creative закрыт.
    @Subscribe
    public void onCloseEvent(ActivityCloseEvent event) {
        if (event.uuid.equals(uuid)) {
            onAdClosed();
        }
    }

    // событие, срабатывает, когда creative создан и готов к показу.
    @Subscribe
    public void onCreatedEvent(ActivityCreatedEvent event) {
        if (event.uuid.equals(uuid)) {
            // передайте событию активити только валидные креативы
            var validCrs = collectValidCreatives();
            // Posted on the same default bus, tagged with this ad's uuid so the activity can match
            // it.
            EventBus.getDefault().post(new SetViewEvent(uuid, adConfig, validCrs, view));

            // трекинг показа первого креатива
            if (!validCrs.isEmpty()) {
                // Only the first valid creative's view trackers fire here. With an empty list
                // nothing is tracked, but onAdShown still runs.
                var primary = validCrs.get(0).content;
                trackView(primary.getViewTrackers());
                onTrackAdShown(new ReporterPayload(primary.getRequestId(), ""));
            }
            onAdShown();
        }
    }

    @Subscribe
    public void onShowFailEvent(ShowFailEvent event) {
        if (event.uuid.equals(uuid)) {
            // The error message is wrapped in a new Exception for both the reporter and the
            // listener.
            onTrackAdShowFailed(new ReporterPayload(event.content.getRequestId(), ""), new Exception(event.errorMessage));
            onAdShowFailed(new Exception(event.errorMessage));
        }
    }

    @Subscribe
    public void onTrackClickEvent(ActivityTrackClickEvent event) {
        if (event.uuid.equals(uuid)) {
            // Fires click trackers, reports the click, then notifies the listener through
            // onAdClicked.
            trackClick(event.content.getClickTrackers());
            onTrackAdClicked(new ReporterPayload(event.content.getRequestId(),""));
            onAdClicked();
        }
    }

    // событие, срабатывает, когда creative показан пользователю.
    @Subscribe
    public void onTrackViewEvent(ActivityTrackViewEvent event) {
        if (event.uuid.equals(uuid)) {
            // Only reports the show; view trackers are fired in onCreatedEvent.
            onTrackAdShown(new ReporterPayload(event.content.getRequestId(), ""));
        }
    }

    @Override
    public int getAdType() {
        return DortanexCore.INTERSTITIAL;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_interstitial_ad;
    }
    /**
     * Используется для создания и показа активити SDK.
     * @param context {@link Activity}
     */
    @Override
    public void showAd(@NonNull Activity context) {
        // When canShowAd returns false, the call does nothing.
        if (canShowAd()) {
            Intent intent = new Intent(context, InterstitialAdActivity.class);
            intent.putExtra("ID", uuid);
            context.startActivity(intent);
        }
    }
}
