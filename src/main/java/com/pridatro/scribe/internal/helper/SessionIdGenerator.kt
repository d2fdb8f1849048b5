/*
 * Produces a new session identifier as a string on each call.
 */
package com.pridatro.scribe.internal.helper

internal interface SessionIdGenerator {
    fun generate(): String
}
