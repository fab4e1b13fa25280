/*
 * Sends an HTTP request asynchronously and retries it after network failures with a delay that
 * grows fourfold. It reports the URL to an optional listener once a response arrives or retrying
 * stops. The instance is both the OkHttp callback and the Runnable that resends: run consumes the
 * stored builder, and onFailure restores it from the failed call. When the retry queue is not
 * ready, the request is handed to that queue instead of being delayed.
 */
package com.velvovik.internal.http

import android.util.Log
import com.velvovik.internal.InternalLog
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationLogger
import com.velvovik.mediation.api.ResponseListener
import com.velvovik.sdk.base.SdkExecutor
import config.SdkSettings
import java.io.IOException
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request

internal class RetryableHttpRequest : Runnable, Callback {

    private var requestBuilder: Request.Builder?
    private val logger: MediationLogger
    // Retries are scheduled while the delay is within 1..150000; it grows fourfold after each one
    private var retryDelay: Int
    private val listener: ResponseListener?

    constructor(requestBuilder: Request.Builder?, logger: MediationLogger, retryDelay: Int) {
        this.requestBuilder = requestBuilder
        this.logger = logger
        this.retryDelay = retryDelay
        listener = null
    }

    constructor(url: String, listener: ResponseListener?) {
        requestBuilder = Request.Builder().url(url).applyUserAgent()
        logger = Services
        // Starting at 2000, retries with a ready queue wait 2000, 8000, 32000 and 128000. The next
        // value, 512000, is out of range, so the listener is called.
        retryDelay = 2000
        this.listener = listener
    }

    override fun onFailure(call: Call, e: IOException) {
        val url = call.request().url
        if (SdkSettings.debugMode) {
            Log.println(
                Log.VERBOSE,
                "CAS.AI",
                logger.logTag + ": " + "Http response error from ${url.host}" + " " + Log.getStackTraceString(e)
            )
        }

        // A delay of zero or less disables retries, and the listener is called on the first
        // failure.
        if (retryDelay in 1..150000) {
            requestBuilder = call.request().newBuilder()
            if (Services.retryQueue.isReady()) {
                SdkExecutor.postDelayed(retryDelay, this)
                retryDelay *= 4
            } else {
                // The delay is not multiplied here, so a queued retry reuses the current delay.
                Services.retryQueue.enqueue(this)
            }
            return
        }
        listener?.onResult(url.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        val url = call.request().url
        if (SdkSettings.debugMode) {
            InternalLog.log(
                null,
                StringBuilder().append(logger.logTag).append(": ").append("Http response ${response.code} from ${url.host}").append(' '),
                2,
                "CAS.AI"
            )
        }
        // Any HTTP status, including errors, counts as done; the body is closed to release the
        // connection.
        response.body?.close()

        listener?.onResult(url.toString())
    }

    override fun run() {
        val builder = requestBuilder ?: return
        // Clearing the builder makes a repeated run do nothing until onFailure stores a new one.
        requestBuilder = null
        builder.enqueue(this, logger)
    }
}
