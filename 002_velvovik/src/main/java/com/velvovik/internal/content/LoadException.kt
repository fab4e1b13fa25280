/*
 * An ad error whose toString adds a Cause line, written by appendCause from the wrapped throwable.
 */
package com.velvovik.internal.content

import ads.AdError

import com.velvovik.internal.appendCause

class LoadException(
    title: String,
    val cause: Throwable
) : AdError(0, title) {

    override fun toString(): String {
        val builder = StringBuilder().append(super.message).append("\nCause: ")
        return appendCause(cause, builder)
    }
}
