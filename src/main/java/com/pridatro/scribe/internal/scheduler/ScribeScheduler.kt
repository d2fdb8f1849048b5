/*
 * Contract for one repeating task, one-off background tasks, and pausing or resuming the
 * repetition.
 */
package com.pridatro.scribe.internal.scheduler

internal interface ScribeScheduler {

    fun startRunRegular(regularTask: () -> Unit)

    fun runAsync(task: () -> Unit)

    fun resume(immediately: Boolean = false)

    fun pause()
}
