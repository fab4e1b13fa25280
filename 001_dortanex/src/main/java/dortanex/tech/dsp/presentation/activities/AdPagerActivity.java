/*
 * Abstract fullscreen ad screen that shows a list of ad creatives in a ViewPager2 with swiping
 * turned off, so pages change only through code. Most methods return early or give 0 when `ads` is
 * empty. Two countdowns are kept: `intervalTimer`, started by `startCountdown` with the remaining
 * page time, and `timer`, started by `startTimer` with the current ad's duration; `onPause` and
 * `onResume` pause and resume both. When the countdown ends, `onTimerFinished` either reveals a
 * button that moves to the next page or shows the final action. `setupPager` must run after a
 * layout holding the pager is set, or `pager` stays null.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.AdPagerAdapter;
import dortanex.tech.dsp.presentation.ads.AdCreative;
import dortanex.tech.dsp.presentation.views.BaseActionButton;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.CountdownTimer;

public abstract class AdPagerActivity extends FullscreenAdActivity {
    /**
     * Subclasses may replace this list. `getAd` reads index 0, so the first creative's content
     * sets the timings used on every page.
     */
    protected ArrayList<AdCreative> ads = new ArrayList<>();
    @Nullable
    private ViewPager2 pager;
    @Nullable
    private AdPagerAdapter pagerAdapter;
    @Nullable
    private CountdownTimer intervalTimer;
    @Nullable
    private CountdownTimer timer;

    @Nullable
    @Override
    public AdContent getAd() {
        if (ads.isEmpty()) return null;
        return ads.get(0).content;
    }

    @Override
    public void onTimerFinished() {
        // The position is read before the null check; it is 0 when there are no ads or no pager.
        int currentPage = getCurrentPosition();
        int lastPage = ads.size() - 1;
        if (getAd() == null) return;
        // Five creatives give lastPage 4: on pages 0 to 3 the next button is scheduled, and on
        // page 4 the final action shows. With two creatives lastPage is 1, so the final action
        // shows even on page 0.
        if (lastPage > 1 && currentPage < lastPage) {
            scheduleActionButton();
        } else {
            showActionOnUi();
        }
    }

    /**
     * Touches views, so it is only reached through `scheduleActionButton`, which posts it to the
     * UI thread.
     */
    private void showNextButton() {
        BaseActionButton btnLayout = findViewById(R.id.action_button);
        btnLayout.setVisibility(View.VISIBLE);
        setActionClickable(true);
        btnLayout.setOnClickListener(this::onNextClicked);
    }

    /**
     * Posted from `onConfigurationChanged` after the adapter is reattached, so the rebind and
     * relayout happen on a later UI pass.
     */
    private void refreshPager() {
        pager.getAdapter().notifyDataSetChanged();
        pager.invalidate();
        pager.requestLayout();
    }

    public void setupPager() {
        this.pager = findViewById(R.id.drum);
        if (pager == null) return;
        // The adapter shares the `ads` list itself, and each page's web view gets the client from
        // `createWebViewClient`.
        pagerAdapter = new AdPagerAdapter(ads, createWebViewClient());
        pager.setAdapter(pagerAdapter);
        pager.setClipToPadding(false);
        // One offscreen page keeps the neighbouring page built. Disabled input means only
        // `setCurrentPage` can move the pager.
        pager.setOffscreenPageLimit(1);
        pager.setUserInputEnabled(false);
    }

    /**
     * Returns the first creative's duration, or 0 with no ads; a 0 result makes `startTimer` call
     * `onAdReady` at once.
     */
    public long getCurrentAdDuration() {
        AdContent ad = getAd();
        if (ad == null) {
            return 0;
        }
        int currentPage = getCurrentPosition();
        if (currentPage < ads.size()) {
            return ad.getDurationMillis();
        } else {
            return ad.getDurationMillis();
        }
    }

    public int getCurrentPosition() {
        @Nullable AdContent ad = getAd();
        if (ad == null || pager == null) {
            return 0;
        }
        return pager.getCurrentItem();
    }

    /**
     * Moves one page forward, and does nothing on the last page. `cancelPageTimer` runs after the
     * move, so subclass overrides see the new position.
     */
    public void showNextAd() {
        AdContent ad = getAd();
        if (ad == null) return;
        final int currentPage = getCurrentPosition();
        int nextPage = currentPage + 1;
        if (nextPage < ads.size()) {
            setCurrentPage(nextPage, true);
            cancelPageTimer();
        }
    }

    /**
     * Resets the action progress to 0, then starts a periodic task for the remaining time. If no
     * time is left, `onTimerFinished` runs synchronously instead.
     */
    public void startCountdown() {
        AdContent ad = getAd();
        if (ad == null) return;
        long remainingTime = getRemainingTime();
        if (remainingTime > 0) {
            updateActionProgress(0);
            intervalTimer = new PeriodicTickTask(this, remainingTime, 1, remainingTime);
            intervalTimer.start();
        } else {
            onTimerFinished();
        }
    }

    public void scheduleNextPage() {
        // The target index is captured before posting, so it reflects the page at call time, not
        // when the runnable runs.
        final int currentIndex = getCurrentPosition() + 1;
        final AdContent ad = getAd();
        if (ad == null) return;
        runOnUiThread(() -> handlePageAdvance(currentIndex));
    }

    /**
     * Index 3 with three creatives is past the end, so `onAdReady` ends the ad instead of paging.
     */
    private void handlePageAdvance(int page) {
        if (page < ads.size()) {
            showNextAd();
        } else {
            onAdReady();
        }
    }

    /**
     * For a position inside the list the page duration is used; the full duration applies only
     * when the position is at or past the list size.
     */
    public long getRemainingTime() {
        AdContent ad = getAd();
        if (ad == null) return 0;
        int currentPage = getCurrentPosition();
        if (currentPage < ads.size()) {
            return ad.getPageDurationMillis();
        } else {
            return ad.getFullDurationMillis();
        }
    }

    public void cancelTimer() {
        if (timer == null) return;
        timer.cancel();
        // Nulling the field lets `startTimer` create a new timer and makes `isTimerIdle` report
        // true.
        timer = null;
    }

    public void setCurrentPage(int currentPage, boolean isSmoothTransition) {
        if (pager == null) return;
        pager.setCurrentItem(currentPage, isSmoothTransition);
    }

    public void startTimer() {
        // A running timer is never replaced; call `cancelTimer` first to restart it.
        if (timer != null) return;
        AdContent ad = getAd();
        long duration = getCurrentAdDuration();

        if (ad == null || duration <= 0) {
            onAdReady();
            return;
        }

        timer = new PageCountdownTimer(
                this,
                duration,
                1,
                duration
        );
        timer.start();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The position is read before the adapter is set again and is restored without animation.
        if (pager != null && pager.getAdapter() != null) {
            int currentPosition = pager.getCurrentItem();
            pager.setAdapter(pagerAdapter);
            setCurrentPage(currentPosition, false);
            pager.post(this::refreshPager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused here and resumed in onResume.
        if (intervalTimer != null) intervalTimer.pause();
        if (timer != null) timer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (intervalTimer != null) intervalTimer.resume();
        if (timer != null) timer.resume();
    }

    @Override
    public void retryAction() {
        int currentPage = getCurrentPosition();
        // A retry only goes through on the last page.
        if (currentPage == ads.size() - 1) {
            super.retryAction();
        }
    }

    private void onNextClicked(View v) {
        showNextAd();
    }

    public void scheduleActionButton() {
        runOnUiThread(this::showNextButton);
    }

    @Nullable
    @Override
    public AdContent getCurrentAd() {
        final int currentPosition = getCurrentPosition();
        return ads.get(currentPosition).content;
    }

    /**
     * Implementations receive the tick values and decide what to draw.
     */
    public abstract void onTimerTick(long untilFinished, long currentTime);

    /**
     * A hook that runs after every page advance; subclasses extend it to react to the new page.
     */
    public void cancelPageTimer() {
        cancelTimer();
    }

    public boolean isTimerIdle() {
        return timer == null;
    }
}
