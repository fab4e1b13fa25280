package com.velvovik.mediation.core;

import android.view.ViewGroup;
import ads.AdSize;

public interface BannerRequest extends AdRequest {
    AdSize getAdSize();

    /** 0 = 320x50, 1 = 728x90, 2 = 300x250, 3 = any other size. */
    int getAdSizeType();

    int getLayoutType();

    ViewGroup.LayoutParams getLayoutParams();
}
