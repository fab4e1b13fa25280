/*
 * Abstract ConstraintLayout base for action buttons that pass their clickable state and click
 * listener on to an inner child with the id action_btn. Each constructor calls the subclass's
 * initialize hook right after super, so the subclass must inflate or attach that child there.
 * Because initialize runs during construction, it runs before the subclass's own field
 * initializers. setProgress is left to subclasses.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dortanex.tech.dsp.R;

public abstract class BaseActionButton extends ConstraintLayout {

    public BaseActionButton(@NonNull Context context) {
        super(context);
        initialize(context, null);
    }

    /**
     * Forwards the flag to the inner action_btn child as well, so a subclass whose layout lacks
     * that id fails here with a null dereference.
     */
    @Override public void setClickable(boolean clickable)
    {
        super.setClickable(clickable);
        findViewById(R.id.action_btn).setClickable(clickable);
    }

    public BaseActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public BaseActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public abstract void initialize(Context context, @Nullable AttributeSet attrs);
    public abstract void setProgress(int progress);

    /**
     * The listener goes only to the inner child and not to this layout, so taps on the frame
     * outside action_btn do not reach it.
     */
    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener listener) {
        findViewById(R.id.action_btn).setOnClickListener(listener);
    }
}
