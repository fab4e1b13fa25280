/*
 * Draws a round action button that inflates its own layout and sizes its outer view, container and
 * inner button from dp values. It shows progress through a ProgressBar over an overlay background.
 * setProgress has effect only after initialize has found the bar and container, and only while the
 * view is attached to a window. It drops updates that come too close together and touches views
 * only when visibility or value actually change.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import dortanex.tech.dsp.R;

import util.AndroidUtils;

public class CircleActionButton extends BaseActionButton {
    /**
     * Intermediate updates that arrive closer together than this after the last accepted one are
     * dropped.
     */
    private static final long MIN_UPDATE_INTERVAL_MS = 50;

    @Nullable
    private Drawable overlayDrawable;
    private ProgressBar progressBar;
    private ConstraintLayout container;
    /**
     * Last value written to the bar. The starting value of -1 lies outside 0–100, so the first
     * accepted call always writes the bar.
     */
    private int progress = -1;
    /**
     * Tracks whether the overlay and bar were last set as shown, so background and visibility
     * change only on a transition.
     */
    private boolean visible = false;
    private long lastProgressUpdateMs = 0;

    public CircleActionButton(@NonNull Context context) {
        super(context);
    }

    private void setViewSize(View v, int size, float density) {
        setViewWidth(v, size, density);
        setViewHeight(v, size, density);
    }

    private void setViewWidth(View v, int size, float density) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        p.width = AndroidUtils.dpToPx(size, density);
        v.setLayoutParams(p);
    }

    private void setViewHeight(View v, int size, float density) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        p.height = AndroidUtils.dpToPx(size, density);
        v.setLayoutParams(p);
    }

    /**
     * Sizes the outer view and container to btnSize + padding and the inner button to btnSize. For
     * example, setSize(40, 14) puts a 54 container around a 40 button. Each view must already have
     * layout params, or writing width on null throws.
     */
    public void setSize(int btnSize, int padding) {
        float logicalDensity = getResources().getDisplayMetrics().density;
        int containerSize = btnSize + padding;

        setViewSize(this, containerSize, logicalDensity);

        View container = this.findViewById(R.id.action_button_container);
        setViewSize(container, containerSize, logicalDensity);

        View actionBtn = this.findViewById(R.id.action_btn);
        setViewSize(actionBtn, btnSize, logicalDensity);
    }

    /**
     * Uses a fixed padding of 14, so setButtonSize(40) yields a 54 container.
     */
    public void setButtonSize(int btnSize) {
        setSize(btnSize, 14);
    }

    @Override
    public void initialize(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.circle_action_button_layout, this, true);

        // Kept so setProgress can put it on the container as the background whenever progress is
        // above zero.
        overlayDrawable = ContextCompat.getDrawable(context, R.drawable.action_button_overlay);

        container = findViewById(R.id.action_button_container);
        progressBar = findViewById(R.id.action_progress_bar);
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            // Keeps accessibility services from announcing every progress tick.
            progressBar.setImportantForAccessibility(ProgressBar.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    @Override
    public void setProgress(int progress) {
        // Calls made before attachment are lost entirely, including 0 and 100, and they do not
        // advance the throttle clock.
        if (!ViewCompat.isAttachedToWindow(this)) return;
        ProgressBar bar = progressBar;
        ConstraintLayout root = container;
        if (bar == null || root == null) return;

        // Throttle intermediate updates; 0 and 100 always go through
        long nowMs = SystemClock.uptimeMillis();
        // The throttle tests the raw argument. A call with 37 arriving 20 ms after the last
        // accepted one is ignored, while 100 is applied. A raw 150 can still be throttled even
        // though it would clamp to 100.
        if ((nowMs - lastProgressUpdateMs) < MIN_UPDATE_INTERVAL_MS && progress != 0 && progress != 100) {
            return;
        }
        lastProgressUpdateMs = nowMs;

        // Clamping maps -5 to 0 and 150 to 100.
        final int progressValue = Math.max(0, Math.min(progress, 100));
        final boolean shouldShowOverlay = progressValue > 0;

        // At 0 the container background is cleared and the bar is GONE. Any value from 1 to 100
        // puts the overlay back and shows the bar.
        if (shouldShowOverlay != visible) {
            visible = shouldShowOverlay;
            root.setBackground(shouldShowOverlay ? overlayDrawable : null);
            bar.setVisibility(shouldShowOverlay ? View.VISIBLE : View.GONE);
        }

        if (progressValue != this.progress) {
            // On API 24 and above, the two-argument form with animate set to false jumps straight
            // to the value. Older versions only have the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bar.setProgress(progressValue, false);
            } else {
                bar.setProgress(progressValue);
            }
            this.progress = progressValue;
        }
    }

    public CircleActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
