/*
 * Puts two clocks, wall-clock milliseconds and elapsed realtime, behind one interface.
 */
package com.pridatro.scribe.internal

interface ScribeTimeService {
    fun currentTimeMillis(): Long

    fun elapsedRealtime(): Long
}
