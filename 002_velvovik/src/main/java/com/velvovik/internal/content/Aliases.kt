/*
 * Second names for the line request and for the screen that receives load results.
 */
package com.velvovik.internal.content

typealias AgentRequest = ContentRequest
typealias InternalLoadManager = com.velvovik.internal.content.screen.AdScreen
