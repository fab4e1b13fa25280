/*
 * Rewarded ad that starts RewardedAdActivity and then follows it only through events on the
 * default EventBus. The activity's creation is answered with a SetViewEvent holding the valid
 * creatives and the ad's view. Later close, click, view, failure, video-start and reward events
 * are turned into tracker calls, reporter calls and listener callbacks. Each handler compares the
 * event's uuid with this ad's, because every registered ad receives every event.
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
import dortanex.tech.dsp.presentation.activities.RewardEvent;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.activities.SetViewEvent;
import dortanex.tech.dsp.presentation.activities.ShowFailEvent;
import dortanex.tech.dsp.presentation.activities.ShowRewardEvent;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.ReporterPayload;

/**
 * Rewarded ad shown through RewardedAdActivity; handles the same activity events as
 * InterstitialAd, plus the video start and the reward.
 */
public class RewardedAd extends VideoAd {

    public RewardedAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);
        // EventBus throws when a subscriber registers twice, so registration is skipped when it is
        // already in place.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        Log.i(TAG, "Create new rewarded ad");
    }

    /**
     * No thread mode is given, so each handler runs on the thread that posted the event.
     */
    @Subscribe
    public void onCloseEvent(ActivityCloseEvent event) {
        if (event.uuid.equals(uuid)) {
            onAdClosed();
        }
    }

    @Subscribe
    public void onCreatedEvent(ActivityCreatedEvent event) {
        if (event.uuid.equals(uuid)) {
            // The list is posted even when empty, and onAdShown is called either way; only
            // tracking needs a first creative.
            var validCrs = collectValidCreatives();
            EventBus.getDefault().post(new SetViewEvent(uuid, adConfig, validCrs, view));
            if (!validCrs.isEmpty()) {
                var primary = validCrs.get(0).content;
                trackView(primary.getViewTrackers());
                // Shown is reported for the first creative with an empty session ID; later pages
                // are reported through ActivityTrackViewEvent.
                onTrackAdShown(new ReporterPayload(primary.getRequestId(), ""));
            }
            onAdShown();
        }
    }

    @Subscribe
    public void onShowFailEvent(ShowFailEvent event) {
        if (event.uuid.equals(uuid)) {
            // The same error text is wrapped once for the reporter and once for the listener.
            onTrackAdShowFailed(new ReporterPayload(event.content.getRequestId(), ""), new Exception(event.errorMessage));
            onAdShowFailed(new Exception(event.errorMessage));
        }
    }

    @Subscribe
    public void onTrackClickEvent(ActivityTrackClickEvent event) {
        if (event.uuid.equals(uuid)) {
            trackClick(event.content.getClickTrackers());
            onTrackAdClicked(new ReporterPayload(event.content.getRequestId(), ""));
            onAdClicked();
        }
    }

    @Subscribe
    public void onTrackViewEvent(ActivityTrackViewEvent event) {
        if (event.uuid.equals(uuid)) {
            onTrackAdShown(new ReporterPayload(event.content.getRequestId(), ""));
        }
    }

    /**
     * A ShowRewardEvent counts as video start, while a RewardEvent counts as completion.
     */
    @Subscribe
    public void onShowRewardEvent(ShowRewardEvent event) {
        if (event.uuid.equals(uuid)) {
            onVideoStarted();
        }
    }

    @Subscribe
    public void onRewardEvent(RewardEvent event) {
        if (event.uuid.equals(uuid)) {
            onVideoCompleted();
        }
    }

    @Override
    public int getAdType() {
        return DortanexCore.REWARDED;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rewarded_ad;
    }

    @Override
    public void showAd(@NonNull Activity context) {
        // When canShowAd is false, showAd does nothing and makes no callback.
        if (canShowAd()) {
            Intent intent = new Intent(context, RewardedAdActivity.class);
            // The activity receives this ad's uuid under the "ID" extra.
            intent.putExtra("ID", uuid);
            context.startActivity(intent);
        }
    }
}
