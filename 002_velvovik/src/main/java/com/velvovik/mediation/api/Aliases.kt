/*
 * Makes ContentListener another name for AdCallback.
 */
package com.velvovik.mediation.api

typealias ContentListener = AdCallback
