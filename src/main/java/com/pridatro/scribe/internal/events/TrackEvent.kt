/*
 * Records a tracked name with its time and string attributes, empty by default.
 */
package com.pridatro.scribe.internal.events

internal data class TrackEvent(
    val trackName: String,
    val attributes: Map<String, String> = emptyMap(),
    val time: Long
)
