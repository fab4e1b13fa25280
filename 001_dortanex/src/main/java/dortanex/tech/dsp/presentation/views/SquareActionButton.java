/*
 * Draws a square action button that inflates its own layout in initialize and shows progress by
 * clipping one layer of the inner button's background.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.R;

public class SquareActionButton extends BaseActionButton {

    public SquareActionButton(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setProgress(int progress) {
        // Clamps to 0–100 and scales to a ClipDrawable's 0–10000 level range, so 25 becomes level
        // 2500 and a quarter of the layer shows. Unlike the round button there is no attachment
        // check or throttling. The background must be a LayerDrawable with a ClipDrawable under
        // progress_layer, or the casts fail.
        int clamped = Math.max(0, Math.min(progress, 100));
        Button actionButton = this.findViewById(R.id.action_btn);
        LayerDrawable layers = (LayerDrawable) actionButton.getBackground();
        ClipDrawable clip = (ClipDrawable) layers.findDrawableByLayerId(R.id.progress_layer);
        clip.setLevel(clamped * 100);
    }

    public SquareActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.square_action_button_layout, this, true);
    }

}
