/*
 * Sends work to the main thread through one shared Handler. execute runs a task at once when
 * already on the main thread and posts it otherwise, while post always queues. runOnPoster runs
 * tasks in order on one background thread.
 */
package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Runs work on the main thread, or on one background worker through runOnPoster. */
object SdkExecutor {
    val handler = Handler(Looper.getMainLooper())
    private val poster = Executors.newSingleThreadExecutor()

    fun execute(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else handler.post(task)
    }

    fun post(task: Runnable) {
        handler.post(task)
    }

    fun postDelayed(delayMs: Int, task: Runnable) {
        handler.postDelayed(task, delayMs.toLong())
    }

    fun runOnPoster(task: Runnable) {
        poster.execute(task)
    }
}
