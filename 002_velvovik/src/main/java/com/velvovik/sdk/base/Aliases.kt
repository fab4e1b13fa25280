/*
 * Makes TaskHandler and TaskDispatcher other names for SdkExecutor.
 */
package com.velvovik.sdk.base

typealias TaskHandler = SdkExecutor
typealias TaskDispatcher = SdkExecutor
