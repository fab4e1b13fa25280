/*
 * Gives the log object and the weak holder second names.
 */
package com.velvovik.internal

typealias DebugLog = InternalLog
typealias ListenerHolder = WeakHolder
