// Stand-in for the Maticoo SDK's ad listener, shared by its ad classes, which no registry serves.
package com.maticoo.sdk.ad;

import com.maticoo.sdk.utils.error.InternalError;

public interface AdListener {
    void onAdLoadSuccess();

    void onAdLoadError(InternalError error);

    void onAdDisplayed();

    default void onAdDisplayError(InternalError error) {
    }

    void onAdClicked();

    default void onAdClosed() {
    }

    default void onRewarded() {
    }
}
