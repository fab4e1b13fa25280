/*
 * Drives its callbacks from one self-reposting Runnable on the main looper, measured against
 * elapsedRealtime so that changes to the wall clock do not move the end.
 */
package dortanex.tech.dsp.unfiled;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main looper, calling onTick about every interval and onFinish at the end.
 * pause keeps the time left, and resume goes on from there.
 */
public abstract class CountdownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = this::step;
    private final long interval;
    private long remaining;
    private long endTime;
    private boolean running;
    private boolean paused;

    public CountdownTimer(long millisInFuture, long interval) {
        this.remaining = millisInFuture;
        this.interval = interval;
    }

    public void onTick(long millisUntilFinished) {
    }

    public abstract void onFinish();

    public void start() {
        running = true;
        paused = false;
        // The end time is built from remaining, which is the full time on the first start and the
        // time left after a pause.
        endTime = SystemClock.elapsedRealtime() + remaining;
        // The first step runs on the next turn of the looper and calls onTick right away.
        handler.post(step);
    }

    public void cancel() {
        running = false;
        paused = false;
        handler.removeCallbacks(step);
    }

    public void pause() {
        if (!running) return;
        cancel();
        // Clamped at 0, so a pause taken after the end time has passed resumes into an immediate
        // onFinish.
        remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
        paused = true;
    }

    public void resume() {
        if (paused) start();
    }

    private void step() {
        // Stops a step that is still queued after cancel.
        if (!running) return;
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            running = false;
            onFinish();
            return;
        }
        onTick(left);
        // The last delay is shortened to what is left: with an interval of 1000 and 300 ms left,
        // the next step comes after 300 ms and finishes.
        handler.postDelayed(step, Math.min(interval, left));
    }
}
