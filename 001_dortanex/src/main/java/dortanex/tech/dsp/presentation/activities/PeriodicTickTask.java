/*
 * Counts down and forwards each tick to an AdPagerActivity as remaining time against totalMillis,
 * then reports completion through onTimerFinished.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.CountdownTimer;

final public class PeriodicTickTask extends CountdownTimer {
    final long totalMillis;
    final AdPagerActivity owner;

    public PeriodicTickTask(AdPagerActivity owner, long millisInFuture, int countDownInterval, long totalMillis) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.totalMillis = totalMillis;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks are dropped while the pager is on its first page, but onFinish still fires there.
        if (owner.getCurrentPosition() == 0)
            return;

        owner.onTimerTick(totalMillis, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        owner.onTimerFinished();
    }
}
