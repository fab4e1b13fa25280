/*
 * Makes ad requests load one at a time: the active request is in currentRequest, the rest wait in
 * pendingRequests, and native loaders are also tracked in pendingLoaders, with lock guarding all
 * three. enqueue starts a request at once when the queue is idle; otherwise it queues the request
 * and logs the overflow. When a load finishes, onRequestCompleted moves on to the next request
 * that has a callback and posts enqueue for it. On an error it uses cancelAll instead, which
 * clears everything and fails each pending request.
 */
package com.velvovik.internal.content

import android.util.Log

import ads.AdError

import com.velvovik.internal.content.screen.RewardedLoader
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MediationManager
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.TaskHandler

import config.SdkConfig

import java.util.ArrayList

class LoadQueue {

    var currentRequest: AdRequest? = null
    var pendingRequests = ArrayDeque<AdRequest>()
    val lock = Any()
    var pendingLoaders = ArrayList<InternalLoadManager>()

    fun onRequestCompleted(completedRequest: AdRequest, error: AdError?) {
        // cancelAll fails only the pending requests, so the completed request gets no onFailed
        // here.
        if (error != null) {
            cancelAll(error)
            return
        }
        synchronized(lock) {
            val current = currentRequest
            // If a request that isn't the active one finishes while the active request still has a
            // callback, only its loader is dropped. If the active request has no callback, the
            // queue moves on.
            if (current != null && completedRequest !== current) {
                if (current.callback != null) {
                    if (SdkConfig.settings.debugMode) Log.println(
                        Log.VERBOSE,
                        "CAS.AI",
                        completedRequest.logTag + ": Load queue completed not active request"
                    )
                    // Remove loader of the completed request
                    val loader = completedRequest.callback
                    if (loader != null) {
                        pendingLoaders.remove(loader)
                    }
                    return
                }
            }

            if (pendingRequests.isEmpty()) {
                // Request complete without overflow
                if (SdkConfig.settings.debugMode) Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    completedRequest.logTag + ": Load queue done with empty"
                )
                currentRequest = null
                pendingLoaders.clear()
                return
            }

            currentRequest = null
            // Search next valid request
            do {
                currentRequest = pendingRequests.removeFirst()
            } while (currentRequest?.callback == null && pendingRequests.isNotEmpty())

            // Load next request in queue
            val activeRequest = currentRequest
            if (activeRequest != null) {
                // A request without a callback also ends the queue.
                val startLoader = activeRequest.callback
                if (startLoader != null) {
                    if (SdkConfig.settings.debugMode) Log.println(
                        Log.VERBOSE,
                        "CAS.AI",
                        startLoader.logTag + ": " + "Load queue continue, left " + pendingRequests.size
                    )
                    // currentRequest already holds this request, so the posted enqueue sees busy
                    // === request and starts it instead of queueing it again.
                    TaskHandler.post {
                        enqueue(startLoader, MediationManager.getManager(activeRequest.casId))
                    }
                    return
                }
            }

            if (SdkConfig.settings.debugMode) Log.println(
                Log.VERBOSE,
                "CAS.AI",
                completedRequest.logTag + ": Load queue done"
            )
            currentRequest = null
        }
    }

    fun enqueue(loader: InternalLoadManager, mainAd: MainAdAdapter) {
        val request = loader.content
        val isNative = request.format == AdFormat.NATIVE
        // The callback is set before the lock is taken, so onRequestCompleted can find this
        // request's loader later.
        request.callback = loader

        val overflow = synchronized(lock) {
            val busy = currentRequest
            if (busy == null) {
                currentRequest = request
                if (isNative) pendingLoaders.add(loader)
                false
            } else if (busy === request) {
                false
            } else {
                // A request that is already waiting isn't added twice, but the call still counts
                // as overflow.
                if (!pendingRequests.contains(request)) {
                    pendingRequests.add(request)
                    if (isNative) pendingLoaders.add(loader)
                }
                true
            }
        }

        if (overflow) {
            if (SdkConfig.settings.debugMode) Log.println(
                Log.DEBUG,
                "CAS.AI",
                request.logTag + ": Another ad is already in the process of loading. The next loading will continue after the current one is completed."
            )
        } else {
            try {
                request.callback = loader
                request.startLoading()
            } catch (cause: Throwable) {
                // If startLoading throws, the loader gets a LoadException and task type 0 is not
                // run.
                loader.onRequestFailed(request, LoadException("Load ad content", cause))
                return
            }
            // Rewarded loaders run task type 0 with REWARDED instead of the request's own format.
            val format = if (loader is RewardedLoader) AdFormat.REWARDED else request.format
            val task = mainAd.tasks.create(0)
            if (task != null) {
                task.setFormat(format)
                task.setBidTimeout(loader.bidTimeout)
                task.run()
            }
        }
    }

    /**
     * Fresh collections are swapped in under the lock, and onFailed is then called outside it.
     */
    fun cancelAll(error: AdError) {
        val requests: Array<AdRequest>
        synchronized(lock) {
            requests = pendingRequests.toTypedArray()
            pendingRequests = ArrayDeque()
            pendingLoaders = ArrayList()
            currentRequest = null
        }
        for (request in requests) {
            request.onFailed(error)
        }
    }

}
