/*
 * One-shot pre-draw hook for a BannerView: on the first frame after being registered it
 * unregisters itself, then either applies the banner's scale or, while the view is still
 * unmeasured, posts a relayout.
 */
package dortanex.tech.core;

import android.view.ViewTreeObserver;

public final class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final BannerView bannerView;

    public BannerPreDrawListener(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public boolean onPreDraw() {
        if (bannerView.getViewTreeObserver().isAlive()) {
            bannerView.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        if (bannerView.getWidth() == 0 || bannerView.getHeight() == 0) {
            bannerView.post(bannerView::requestLayout);
            return true;
        }

        bannerView.applyScale();
        return true;
    }
}
