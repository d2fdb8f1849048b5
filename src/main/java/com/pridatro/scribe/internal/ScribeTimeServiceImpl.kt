/*
 * Supplies wall-clock milliseconds, and boot-relative milliseconds that a change to the user's
 * clock does not affect.
 */
package com.pridatro.scribe.internal

import android.os.SystemClock

internal class ScribeTimeServiceImpl : ScribeTimeService {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()

    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
}
