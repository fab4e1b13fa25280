/*
 * Back-press handler that, while enabled, swallows the press and does nothing, so back does not
 * leave the fullscreen ad; the constructor sets whether it starts enabled.
 */
package dortanex.tech.dsp.presentation.activities;

import androidx.activity.OnBackPressedCallback;

public final class FullscreenBackCallback extends OnBackPressedCallback {

    final FullscreenAdActivity activity;

    public FullscreenBackCallback(FullscreenAdActivity activity, boolean enabled) {
        super(enabled);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // Нажатие «Назад» игнорируется
    }

}
