/*
 * Runs the interstitial side of an EventBus handshake: after creation it posts
 * ActivityCreatedEvent with its ad ID and waits for the matching SetViewEvent, which supplies the
 * layout, config and creatives. That event builds the pager and one equal-width progress bar per
 * creative, then starts the base countdown and a per-page countdown. Page changes restart the
 * per-page countdown and post a view event. URL clicks, playback errors and closing are reported
 * back by posting events with the ad ID. Registration lasts from onCreate to onDestroy, and the
 * page countdown is cancelled before unregistering.
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dortanex.tech.dsp.R;

/**
 * Interstitial screen: the creatives as pager pages, one progress bar per page counting the page
 * down, and the action button as the close button once the countdown has run out.
 */
public class InterstitialAdActivity extends BaseVideoAdActivity {
    /**
     * Filled in onSetViewEvent in creative order, so index i is the bar of page i.
     */
    private final List<ProgressBar> progressBars = new ArrayList<>();
    /**
     * Null whenever no page countdown runs, including pages whose duration is 0 or less.
     */
    @Nullable
    private InterstitialCountdownTimer pageTimer;

    public List<ProgressBar> getProgressBars() {
        return progressBars;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Posting through the decor view delays the event until the main thread has finished its
        // current work, so the ad's reply comes after onCreate returns.
        getWindow().getDecorView().post(() -> EventBus.getDefault().post(new ActivityCreatedEvent(getAdId())));
    }

    @Override
    public void onDestroy() {
        cancelPageCountdown();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetViewEvent(SetViewEvent event) {
        // Every registered activity receives each SetViewEvent, so one meant for another ad is
        // ignored.
        if (!event.adId.equals(getAdId())) {
            return;
        }
        ads = event.ads;
        setContentView(event.contentView);
        setAdConfig(event.adConfig);
        setupDebugButton();
        setupInformer();
        if (getAd() != null) {
            bindAdLayout(getAd(), getResources().getDisplayMetrics().density);
            updateAdvertiser();
            setupPager();
            LinearLayout bars = findViewById(R.id.progress_bars);
            for (int i = 0; i < ads.size(); i++) {
                ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                // Width 0 with weight 1 splits the row equally: three creatives get a third of the
                // width each.
                bars.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                progressBars.add(bar);
            }
            bindAdPage(ads.get(getCurrentPosition()));
            startPageCountdown();
        }
        startCountdown();
    }

    private void startPageCountdown() {
        long duration = getCurrentAdDuration();
        if (duration > 0) {
            pageTimer = new InterstitialCountdownTimer(this, duration, 1, duration);
            pageTimer.start();
        }
    }

    private void cancelPageCountdown() {
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
    }

    /**
     * Runs after the pager has moved on: the new page gets its own countdown and is tracked.
     */
    @Override
    public void cancelPageTimer() {
        // The old page countdown is dropped before the new page's is started; otherwise two timers
        // would run at once.
        super.cancelPageTimer();
        cancelPageCountdown();
        startPageCountdown();
        startCountdown();
        EventBus.getDefault().post(new ActivityTrackViewEvent(getAdId(), getCurrentAd()));
    }

    @Override
    public void onAdReady() {
        EventBus.getDefault().post(new ActivityCloseEvent(getAdId()));
        finish();
    }

    /**
     * The action button closes the ad.
     */
    @Override
    public void onAdClicked() {
        onAdReady();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL the client passes here counts as a click and is posted before the base class
        // handles it.
        EventBus.getDefault().post(new ActivityTrackClickEvent(getAdId(), getCurrentAd()));
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPlaybackError(String error) {
        EventBus.getDefault().post(new ShowFailEvent(getAdId(), error, getCurrentAd()));
        super.onPlaybackError(error);
    }

    /**
     * Left empty, so the base class's handling of these callbacks does not run in this activity.
     */
    @Override
    public void onTimerTick(long untilFinished, long currentTime) {
    }

    @Override
    public void updateProgress(long untilFinished, long currentTime) {
    }

    @Override
    public void onPlaybackStarted() {
    }

    /**
     * A finished video moves to the next page; after the last one the ad is done.
     */
    @Override
    public void onPlaybackEnded() {
        // With three creatives, position 1 moves to page 2, while position 2 gives 3 < 3, which is
        // false, and closes the ad.
        if (getCurrentPosition() + 1 < ads.size()) {
            showNextAd();
        } else {
            onAdReady();
        }
    }
}
