package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.CountdownTimer;

final public class PeriodicTickTask extends CountdownTimer {
    final long timerId;
    final AdPagerActivity owner;

    public PeriodicTickTask(AdPagerActivity owner, long millisInFuture, int countDownInterval, long timerId) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.timerId = timerId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks are dropped while the owner is at position 0, but onFinish still fires whatever
        // the position.
        if (owner.getCurrentPosition() == 0)
            return;

        owner.onTimerTick(timerId, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        owner.onTimerFinished();
    }
}
