/*
 * Sizes an ad card once its containing layout has been measured. On the first global layout pass
 * it unregisters itself and converts the ad's requested width and height using the screen density.
 * It then clamps each dimension to the layout's measured size and writes the result into the
 * card's layout params, but only when a dimension actually differs.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import dortanex.tech.dsp.unfiled.AdContent;
import util.AndroidUtils;

public final class AdSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FullscreenAdActivity activity;
    final LinearLayout layout;
    final AdContent adData;
    final float density;
    final CardView card;

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Removing the listener makes it run once; without this, every later layout pass,
            // including the one triggered by setLayoutParams below, would call it again. The
            // isAlive check matters because calling remove on a dead observer throws
            // IllegalStateException.
            viewTreeObserver.removeOnGlobalLayoutListener(this);
        }

        int requestedWidth = adData.getWidth();
        int requestedHeight = adData.getHeight();

        // конвертация dp → px
        requestedWidth = AndroidUtils.dpToPx(requestedWidth, density);
        requestedHeight = AndroidUtils.dpToPx(requestedHeight, density);

        int layoutWidth = layout.getMeasuredWidth();
        int layoutHeight = layout.getMeasuredHeight();

        // Each dimension is clamped independently, so the card never exceeds the layout: a
        // requested 640 px width in a 600 px wide layout gives 600.
        int adWidth = Math.min(requestedWidth, layoutWidth);
        int adHeight = Math.min(requestedHeight, layoutHeight);

        CardView cardView = card;
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        // Params are null when the card has no parent yet; the wrap_content placeholder is
        // overwritten just below.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        boolean changed = false;

        if (params.width != adWidth) {
            params.width = adWidth;
            changed = true;
        }

        if (params.height != adHeight) {
            params.height = adHeight;
            changed = true;
        }

        // setLayoutParams requests a new layout, so it is skipped when the size already matches.
        if (changed) {
            cardView.setLayoutParams(params);
        }
    }

    public AdSizeLayoutListener(FullscreenAdActivity activity, LinearLayout layout, AdContent adData, float density, CardView card) {
        this.activity = activity;
        this.layout = layout;
        this.adData = adData;
        this.density = density;
        this.card = card;
    }

}
