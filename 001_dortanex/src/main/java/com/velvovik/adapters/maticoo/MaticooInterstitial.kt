/*
 * Supplies a Maticoo InterstitialAd for the request's unit id to the shared full-screen handler.
 */
package com.velvovik.adapters.maticoo

import com.velvovik.mediation.core.InterstitialRequest
import com.maticoo.sdk.ad.interstitial.InterstitialAd

internal class MaticooInterstitial(request: InterstitialRequest) :
    MaticooFullScreenAd(request, InterstitialAd(request.context, request.unitId))
