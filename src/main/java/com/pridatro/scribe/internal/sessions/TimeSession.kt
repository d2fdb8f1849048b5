/*
 * Tracks one session's id and last tracked time. Expiry compares the time elapsed since then with
 * a background or a foreground limit.
 */
package com.pridatro.scribe.internal.sessions

import com.pridatro.scribe.internal.ScribeTimeService

internal data class TimeSession(
    var state: SessionState,
    private val backgroundInactivityTimeLimit: Long,
    private val foregroundInactivityTimeLimit: Long,
    private val timeService: ScribeTimeService
) {

    val startTrackTime: Long
        get() = state.startTrackTime

    /**
     * Replaces the whole state with a new tracked time, which defaults to now, and keeps the id.
     */
    fun updateTrackingTime(time: Long = timeService.currentTimeMillis()) {
        this.state = SessionState(this.state.id, time)
    }

    fun isExpired(backgroundCheck: Boolean): Boolean {
        val elapsedTime = timeService.currentTimeMillis() - state.startTrackTime
        // A clock reading earlier than the tracked time counts as expired.
        if (elapsedTime < 0) {
            return true
        } else if (backgroundCheck) {
            return elapsedTime >= backgroundInactivityTimeLimit
        } else {
            return elapsedTime >= foregroundInactivityTimeLimit
        }
    }
}
