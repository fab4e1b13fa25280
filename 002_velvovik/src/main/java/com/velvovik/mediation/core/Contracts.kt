package com.velvovik.mediation.core

import android.content.Context
import android.view.View
import ads.AdError
import com.velvovik.mediation.ConsentInfo
import com.velvovik.mediation.MediationLogger
import com.velvovik.mediation.api.AdCallback

interface RequestTarget {
    fun onLoadRequest(request: AdRequest)
}

interface ShowableAd {
    fun showScreen(listener: AdCallback)
}

interface ScreenAd {
    fun isShowing(): Boolean
}

interface ViewProvider {
    fun createView(request: BannerRequest, listener: AdCallback): View
}

/** The handle a network's load returns; the core keeps it until the result. */
interface AdHandler

interface AdLifecycle {
    fun load(request: AdRequest)
}

interface LoadSuccessCallback {
    fun onAdLoaded(ad: AdInfo)
    fun onAdLoadFailed(error: AdError)
}

interface BidResultHandler {
    val bidResponse: String?
    fun onWin(request: BidWinRequest, price: Double, currencyType: Int)
    fun onLoss(reason: Int, price: Double, currencyType: Int)
}

interface SignalRequest {
    val unitId: String
    val timestamp: Long
    fun onSuccess(token: String)
    fun onAdLoadFailed(error: AdError)
}

interface AdExtras {
    val parameterKeys: Set<String>
    fun getParameter(name: String): Any?
    fun getParameterString(name: String): String?
    fun getIntParameter(name: String, nullValue: Int): Int
    fun setParameter(name: String, value: Any?)
    val unitLabel: String?
        get() = null
}

/** A network's init: its settings are the extras, its result goes to onSuccess or onAdLoadFailed. */
interface InitRequest : AdExtras, MediationLogger {
    val context: Context
    val privacy: ConsentInfo
    val appId: String
    fun onSuccess()
    fun onAdLoadFailed(error: AdError)

    /** The app key, or null after failing the request when there is none. */
    fun requireAppKey(): String?
}
