/*
 * Carries one log record: tag, message, level as text, and time.
 */
package com.pridatro.scribe.internal.events

internal data class LogEvent(
    val tag: String,
    val message: String,
    val level: String,
    val time: Long
)
