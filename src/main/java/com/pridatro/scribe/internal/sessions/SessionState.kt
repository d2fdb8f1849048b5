/*
 * Immutable session record: its id and the time tracking began.
 */
package com.pridatro.scribe.internal.sessions

internal data class SessionState constructor(
    val id: String,
    val startTrackTime: Long
)
