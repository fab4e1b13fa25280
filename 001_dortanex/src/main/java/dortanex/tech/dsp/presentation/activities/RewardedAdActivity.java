/*
 * Rewarded ad screen built on the paged base. Its content arrives through a `SetViewEvent` on the
 * default EventBus, matched by ad id; that event sets up the layout, pager, counter and video and
 * starts the countdown. Progress goes back out as events on the same bus: creation, first-page
 * playback start, a view per page after an advance, clicks, the reward when the last page's
 * playback ends, failures and close. The action button shows a seconds countdown on the first
 * page, a skip button on middle pages, and a close label on the last. `onCreate` registers the
 * activity with the bus and `onDestroy` unregisters it.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.BaseActionButton;
import dortanex.tech.dsp.unfiled.AdContent;

public class RewardedAdActivity extends BaseVideoAdActivity {

    @Override
    public void onTimerFinished() {
        int currentPage = getCurrentPosition();
        if (getAd() == null) return;
        int lastPage = ads.size() - 1;
        if (currentPage < lastPage) {
            if (currentPage > 0) {
                super.onTimerFinished();
            }
        } else {
            showActionOnUi();
        }
    }

    @Override
    public void onPlaybackEnded() {
        if (getAd() == null) return;
        int currentPage = getCurrentPosition();
        if (currentPage + 1 < ads.size()) {
            cancelTimer();
            showNextAd();
        } else {
            EventBus.getDefault().post(new RewardEvent(getAdId()));
            onAdReady();
        }
    }

    private void onSkipClicked(View view) {
        fallbackToClickThrough();
    }

    /**
     * Sets the listener on the inner button, while the base's `showNextButton` sets one on the
     * outer layout.
     */
    private void showSkipButton() {
        BaseActionButton btnLayout = findViewById(R.id.action_button);
        Button button = btnLayout.findViewById(R.id.action_btn);
        btnLayout.setVisibility(View.VISIBLE);
        button.setText("Пропустить");
        button.setOnClickListener(this::onSkipClicked);
    }

    @Override
    public void scheduleActionButton() {
        super.scheduleActionButton();
        runOnUiThread(this::showSkipButton);
    }

    @Override
    public void onPlaybackStarted() {
        int currentPage = getCurrentPosition();
        if (currentPage != 0) return;
        EventBus.getDefault().post(new ShowRewardEvent(getAdId()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Posting through the decor view defers the created event until after `onCreate` returns.
        getWindow().getDecorView().post(this::postInitEvent);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetViewEvent(SetViewEvent event) {
        // Events for other ad ids are ignored. `ads` is replaced first so that `getAd` and the
        // position reads see the new list.
        if (!event.adId.equals(getAdId())) {
            return;
        }
        ads = event.ads;
        setContentView(event.contentView);
        setAdConfig(event.adConfig);
        setupDebugButton();
        setupInformer();
        float density = getResources().getDisplayMetrics().density;
        AdContent ad = getAd();
        if (ad != null) {
            // The web view and the action button stay hidden until paging or the countdown shows
            // them.
            findViewById(R.id.webview).setVisibility(View.GONE);
            findViewById(R.id.action_button).setVisibility(View.GONE);
            bindAdLayout(ad, density);
            updateAdvertiser();
            updateCounter();
            // A video with no start delay gets square card corners.
            if (ad.isVideo() && ad.getStartDelay() == 0) {
                setCardRadius(0);
            }
            // Runs after `setContentView`, because it looks up the pager in the new layout.
            setupPager();
            @Nullable WebView adView = getCurrentWebView();
            if (adView != null) {
                adView.setWebViewClient(createWebViewClient());
            }
            findViewById(R.id.sound_button).setOnClickListener(this::onSoundClicked);
            bindAdPage(ads.get(getCurrentPosition()));
            startVideo();
        }
        // Runs even when there is no ad, but then it returns at once.
        startCountdown();
    }

    @Override
    public void showActionOnUi() {
        super.showActionOnUi();
        // The label is set after the base shows the action, so the close text replaces whatever
        // was there.
        runOnUiThread(this::showCloseLabel);
    }

    private void showCloseLabel() {
        BaseActionButton btnLayout = findViewById(R.id.action_button);
        Button button = btnLayout.findViewById(R.id.action_btn);
        button.setText("Закрыть");
    }

    private void updateCounter() {
        ConstraintLayout counter = findViewById(R.id.drum_counter_layout);
        Button textButton = counter.findViewById(R.id.action_btn);
        // The counter is 1-based: index 1 of 3 shows "2/3". Fewer than two creatives hide it.
        int currentPosition = getCurrentPosition() + 1;
        int pageSize = ads.size();

        if (pageSize < 2) {
            counter.setVisibility(View.GONE);
            return;
        }

        String format = String.format(Locale.getDefault(), "%d/%d", currentPosition, pageSize);
        textButton.setText(format);
    }

    private void onSoundClicked(View v) {
        // Toggles between full and muted: 1 becomes 0, and 0 becomes 1.
        setVolume(1f - volume);
    }

    @Override
    public void cancelPageTimer() {
        super.cancelPageTimer();
        updateCounter();
        startCountdown();
        startVideo();
        AdContent ad = ads.get(getCurrentPosition()).content;
        EventBus.getDefault().post(new ActivityTrackViewEvent(getAdId(), ad));
    }

    private void updateNextCountdown(long totalTime, long currentTime) {
        BaseActionButton actionLayout = findViewById(R.id.action_button);
        Button actionView = actionLayout.findViewById(R.id.action_btn);
        // Seconds are rounded up, plus one on exact seconds: total 5000 and current 3200 leave
        // 1800, which shows 2; exactly 2000 left shows 3.
        long timeLeft = totalTime - currentTime;
        long remainingTime = timeLeft / DateUtils.SECOND_IN_MILLIS + 1;
        actionLayout.setVisibility(View.VISIBLE);

        String timeText = String.format(Locale.getDefault(), "Следующее через %d", remainingTime);
        actionView.setText(timeText);
        // The countdown is visible but cannot be tapped.
        setActionClickable(false);
    }

    @Override
    public void onAdReady() {
        hideSoundLayout();
        // The close event is posted before `finish`, while the activity is still registered.
        EventBus.getDefault().post(new ActivityCloseEvent(getAdId()));
        finish();
    }

    @Override
    public void onTimerTick(long untilFinished, long currentTime) {
        // Ticks may come off the UI thread, so the text update is posted to it.
        runOnUiThread(() -> updateNextCountdown(untilFinished, currentTime));
    }

    @Override
    public void updateProgress(long untilFinished, long currentTime) {
        int currentPage = getCurrentPosition();
        if (getAd() == null) return;
        // The countdown text is drawn only on the first page, and only when more than one creative
        // exists.
        if (currentPage == 0 && ads.size() > 1) {
            onTimerTick(untilFinished, currentTime);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Click tracking uses the first creative's content from `getAd`, not the current page's.
        EventBus.getDefault().post(new ActivityTrackClickEvent(getAdId(), getAd()));
        return super.shouldOverrideUrlLoading(view, url);
    }

    // Page changes are never animated here.
    @Override
    public void setCurrentPage(int page, boolean isSmoothTransition) {
        super.setCurrentPage(page, false);
    }

    /**
     * Each dialog path resumes the video; the close path then also falls back to click-through.
     */
    private void onContinueClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        resumeVideo();
    }

    private void onCloseDialogClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        resumeVideo();
        fallbackToClickThrough();
    }

    /**
     * Runs when the dialog is cancelled, such as by back or an outside tap.
     */
    private void onExitDismissed(DialogInterface dialogInterface) {
        resumeVideo();
    }

    private AlertDialog.Builder createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RewardedAdActivity.this);
        builder.setTitle("Закрыть видео");
        builder.setMessage("Вы уверены? Вознаграждение \nбудет отменено.");
        builder.setPositiveButton("Продолжить", this::onContinueClicked);
        builder.setNegativeButton("Закрыть", this::onCloseDialogClicked);
        builder.setOnCancelListener(this::onExitDismissed);
        return builder;
    }

    @Override
    public void onAdClicked() {
        // The exit dialog appears only when no page timer is running; the video is paused before
        // it shows.
        if (isTimerIdle()) {
            AlertDialog.Builder builder = createExitDialog();
            pauseVideo();
            builder.show();
        }
    }

    @Override
    public void onPlaybackError(String error) {
        int nextPage = getCurrentPosition() + 1;
        // The failure is reported with the current creative, then playback moves to the next one
        // if there is one.
        EventBus.getDefault().post(new ShowFailEvent(getAdId(), error, getCurrentAd()));
        if (nextPage < ads.size()) {
            showNextAd();
        } else {
            super.onPlaybackError(error);
        }
    }

    private void postInitEvent() {
        EventBus.getDefault().post(new ActivityCreatedEvent(getAdId()));
    }
}
