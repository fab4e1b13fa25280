package com.velvovik.internal

import android.util.Log
import com.velvovik.mediation.MediationLogger
import java.lang.ref.WeakReference

object InternalLog {
    fun log(t: Throwable?, msg: StringBuilder, priority: Int, tag: String) {
        if (t != null) msg.append('\n').append(Log.getStackTraceString(t))
        Log.println(priority, tag, msg.toString())
    }

    /** Logs under "Mediation" with the logger's tag as the message prefix. */
    fun log(logger: MediationLogger, priority: Int, message: String) {
        Log.println(priority, "Mediation", logger.logTag + message)
    }
}

object LogFormat {
    fun appendLogTag(logger: MediationLogger, sb: StringBuilder, suffix: String): StringBuilder =
        sb.append(logger.logTag).append(suffix)
}

/** Appends the cause chain, each cause after "\nCaused by: ". */
fun appendCause(cause: Throwable, builder: StringBuilder): String =
    generateSequence(cause) { it.cause }.joinTo(builder, "\nCaused by: ").toString()

class WeakHolder(var reference: WeakReference<*>?)
