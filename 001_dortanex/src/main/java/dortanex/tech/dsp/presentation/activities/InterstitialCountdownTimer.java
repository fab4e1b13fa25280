/*
 * Countdown for an interstitial ad. On each tick it moves to the main thread and sets the current
 * ad's progress bar to the percentage of time remaining, and on finish it moves to the main thread
 * and advances to the next ad.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.CountdownTimer;

public final class InterstitialCountdownTimer extends CountdownTimer {

    final InterstitialAdActivity activity;
    final long totalMillis;

    @Override
    public void onTick(long millisUntilFinished) {
        activity.runOnUiThread(() -> updateProgressBar(millisUntilFinished, totalMillis));
    }

    private void updateProgressBar(long millisUntilFinished, long duration) {
        int currentAdIndex = activity.getCurrentPosition();
        // The multiplication happens in long arithmetic before dividing: 2500 ms left of 10000
        // gives 25, so the bar drains from 100 toward 0. totalMillis must be nonzero.
        int progress = (int) ((millisUntilFinished * 100) / duration);

        // Positions without a matching progress bar are skipped rather than throwing.
        if (currentAdIndex >= 0 && currentAdIndex < activity.getProgressBars().size()) {
            activity.getProgressBars().get(currentAdIndex).setProgress(progress);
        }
    }

    private void notifyFinished() {
        activity.showNextAd();
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> notifyFinished());
    }

    public InterstitialCountdownTimer(InterstitialAdActivity activity, long millisInFuture, int interval, long totalMillis) {
        super(millisInFuture, interval);
        this.activity = activity;
        this.totalMillis = totalMillis;
    }

}
