/*
 * Relative layout that hosts a banner and scales itself so the banner fits its parent. When
 * attached while visible, it fixes its first child to 336 by 50 dp and registers a
 * BannerPreDrawListener, which calls applyScale before a draw. applyScale clamps the requested
 * percent between 75% and the largest factor the parent allows, and pivots on the side given by
 * the layout gravity so the banner stays anchored there. setScalePercent re-registers the listener
 * to rescale.
 */
package dortanex.tech.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {

    /**
     * One listener instance is shared by attach, detach and requestRecalc, so each removal matches
     * what was added.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new BannerPreDrawListener(this);
    private static final int BASE_WIDTH_DP = 320;
    private static final int BASE_HEIGHT_DP = 50;
    private static final int EXTRA_PADDING_DP = 16;

    private static final int DEFAULT_SCALE_PERCENT = 100;
    private static final int MIN_SCALE_PERCENT = 75;
    private static final int MAX_SCALE_PERCENT = 200;
    private int scalePercent = DEFAULT_SCALE_PERCENT;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    private float[] computePivot(int gravity, int width, int height) {
        // START and END are turned into LEFT or RIGHT using the layout direction before the
        // horizontal bits are compared; any value other than center or right keeps the pivot at 0.
        int h = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        float px = 0f;
        if (h == Gravity.CENTER_HORIZONTAL) px = width / 2f;
        else if (h == Gravity.RIGHT) px = width;

        float py = 0f;
        if (v == Gravity.CENTER_VERTICAL) py = height / 2f;
        else if (v == Gravity.BOTTOM) py = height;

        return new float[]{px, py};
    }

    private int resolveGravity(ViewGroup.LayoutParams lp) {
        if (lp instanceof FrameLayout.LayoutParams) {
            return ((FrameLayout.LayoutParams) lp).gravity;
        } else if (lp instanceof LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) lp).gravity;
        }
        // Layout params without a gravity field, such as RelativeLayout's, fall back to bottom
        // center.
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    final void applyScale() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int baseWidthPx = dpToPx(BASE_WIDTH_DP + EXTRA_PADDING_DP);
        int baseHeightPx = dpToPx(BASE_HEIGHT_DP);

        View parent = (View) getParent();
        int parentWidth = (parent != null && parent.getWidth() > 0)
                ? parent.getWidth() : dm.widthPixels;
        int parentHeight = (parent != null && parent.getHeight() > 0)
                ? parent.getHeight() : dm.heightPixels;

        float maxScaleWidth = (float) parentWidth / baseWidthPx;
        float maxScaleHeight = (float) parentHeight / baseHeightPx;
        // Worked example at density 2 in a 1080 by 400 px parent: the base size is 672 by 100 px,
        // so maxScale is min(1.607, 4.0) = 1.607 and a 200% request ends as 1.607.
        float maxScale = Math.min(maxScaleWidth, maxScaleHeight);

        float minScale = (float) MIN_SCALE_PERCENT / DEFAULT_SCALE_PERCENT;
        float requested = this.scalePercent / 100f;
        // clamp applies the upper bound last, so when the parent allows less than 0.75 the parent
        // limit wins, e.g. a 400 px wide parent at density 2 gives 0.595.
        float target = clamp(requested, minScale, maxScale);

        ViewGroup.LayoutParams params = getLayoutParams();
        int gravity = resolveGravity(params);

        float[] pivot = computePivot(gravity, getWidth(), getHeight());
        float pivotX = pivot[0];
        float pivotY = pivot[1];
        setPivotX(pivotX);
        setPivotY(pivotY);

        setScaleX(target);
        setScaleY(target);
    }

    private void requestRecalc() {
        // Detached views skip this; onAttachedToWindow registers the listener again if the view is
        // visible when attached.
        if (!isAttachedToWindow()) return;
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A banner that is not visible at attach time gets neither child sizing nor the pre-draw
        // listener, so it is not scaled.
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.width = dpToPx(BASE_WIDTH_DP + EXTRA_PADDING_DP);
            lp.height = dpToPx(BASE_HEIGHT_DP);
            child.setLayoutParams(lp);
        }

        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        // Guarded because removing a listener from a dead ViewTreeObserver throws
        // IllegalStateException.
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        super.onDetachedFromWindow();
    }

    // public API
    public void setScalePercent(int percent) {
        // The percent is clamped to 75..200 before the comparison, so after a call with 300 a call
        // with 200 finds the same value and does nothing.
        int clamped = (int) clamp(percent, MIN_SCALE_PERCENT, MAX_SCALE_PERCENT);
        if (clamped == this.scalePercent) return;
        this.scalePercent = clamped;

        requestRecalc();
    }
}
