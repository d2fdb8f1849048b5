/*
 * Groups events under a numeric id; a new batch starts with no events.
 */
package com.pridatro.scribe.internal.events

internal data class Batch(
    val id: Long,
    val events: List<Event> = emptyList(),
)
