/*
 * Countdown for one pager page: each tick reports the percentage of time remaining to the
 * activity, and finishing moves the pager on. Callbacks run directly on whatever thread the timer
 * uses.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.CountdownTimer;

public final class PageCountdownTimer extends CountdownTimer {

    final AdPagerActivity activity;
    final long totalMillis;

    @Override
    public void onTick(long millisUntilFinished) {
        // 7500 ms left of 10000 gives 75; the product is computed in long before the float
        // division.
        int progress = (int) ((float) (millisUntilFinished * 100) / totalMillis);
        activity.updateActionProgress(progress);
    }

    @Override
    public void onFinish() {
        // The next page is scheduled before the timer is cancelled.
        activity.scheduleNextPage();
        activity.cancelTimer();
    }

    public PageCountdownTimer(AdPagerActivity activity, long millisInFuture, int interval, long totalMillis) {
        super(millisInFuture, interval);
        this.activity = activity;
        this.totalMillis = totalMillis;
    }

}
