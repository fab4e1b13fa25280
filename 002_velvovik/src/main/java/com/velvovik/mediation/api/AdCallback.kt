package com.velvovik.mediation.api

import android.app.Activity
import ads.AdError
import com.velvovik.mediation.core.AdData2

/** Show events of one ad. */
interface AdCallback {
    fun findActivity(ad: AdData2): Activity?
    fun onAdImpression(ad: AdData2)
    fun onAdShown(ad: AdData2)
    fun onAdDisplayed(ad: AdData2)
    fun onAdOpened(ad: AdData2)
    fun onAdClicked(ad: AdData2)
    fun onAdClosed(ad: AdData2)
    fun onAdRewarded(ad: AdData2)
    fun onAdExpired(ad: AdData2)
    fun onAdFailed(ad: AdData2, error: AdError)
}

interface ResponseListener {
    fun onResult(url: String)
}
