/*
 * Second name for the network source class.
 */
package com.velvovik.internal.mediation

typealias NetworkRegistry = AdSource
