package dortanex.tech.dsp.presentation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Shows or hides the informer's "Ad by ..." text; each toggle flips it.
 */
public final class InformerButtonState {
    private final TextView text;
    private boolean shown;

    public InformerButtonState(TextView text, Context context, boolean shown) {
        this.text = text;
        this.shown = shown;
    }

    public void toggle() {
        shown = !shown;
        text.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }
}
