/*
 * Uses a Maticoo rewarded video ad in the shared full-screen handler and adds reward reporting to
 * the listener.
 */
package com.velvovik.adapters.maticoo

import com.velvovik.mediation.core.RewardedRequest
import com.maticoo.sdk.ad.video.RewardedVideoAd

internal class MaticooRewarded(request: RewardedRequest) :
    MaticooFullScreenAd(request, RewardedVideoAd(request.context, request.unitId)) {

    override fun onRewarded() {
        listener?.onAdRewarded(this)
    }
}
