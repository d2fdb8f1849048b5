/*
 * Holds a named event with its timestamp and string attributes, empty by default.
 */
package com.pridatro.scribe.internal.events

internal data class Event(
    val name: String,
    val time: Long,
    val attributes: Map<String, String> = emptyMap()
)
