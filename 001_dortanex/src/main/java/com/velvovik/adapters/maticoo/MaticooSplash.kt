/*
 * Serves app-open requests with a Maticoo SplashAd through the shared full-screen handler.
 */
package com.velvovik.adapters.maticoo

import com.velvovik.mediation.core.AppOpenRequest
import com.maticoo.sdk.ad.splash.SplashAd

internal class MaticooSplash(request: AppOpenRequest) :
    MaticooFullScreenAd(request, SplashAd(request.context, request.unitId))
