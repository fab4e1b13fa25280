/*
 * Declares the callbacks an ad sends while shown, from finding the activity through impression,
 * click, reward, close, expiry and failure. Also declares ResponseListener, which receives the URL
 * of a request once it gives a result.
 */
package com.velvovik.mediation.api

import android.app.Activity
import ads.AdError
import com.velvovik.mediation.core.AdInfo

/** Show events of one ad. */
interface AdCallback {
    fun findActivity(ad: AdInfo): Activity?
    fun onAdImpression(ad: AdInfo)
    fun onAdShown(ad: AdInfo)
    fun onAdDisplayed(ad: AdInfo)
    fun onAdOpened(ad: AdInfo)
    fun onAdClicked(ad: AdInfo)
    fun onAdClosed(ad: AdInfo)
    fun onAdRewarded(ad: AdInfo)
    fun onAdExpired(ad: AdInfo)
    fun onAdFailed(ad: AdInfo, error: AdError)
}

interface ResponseListener {
    fun onResult(url: String)
}
