/*
 * Runs a repeating task and one-off tasks on one named background thread, which is created lazily
 * the first time the handler is used. The repeating runnable posts itself again on each run, and
 * the shared paused flag ends that chain. startRunRegular must come before resume or pause,
 * because both read the lateinit scheduleTask and would throw otherwise.
 */
package com.pridatro.scribe.internal.scheduler

import android.os.Handler
import android.os.HandlerThread
import com.pridatro.scribe.internal.LogUtil
import java.util.concurrent.atomic.AtomicBoolean

internal class ScribeSchedulerImpl(
    name: String,
    private val startDelayMillis: Long,
    private val delayBetweenMillis: Long
) : ScribeScheduler {

    private val isPaused = AtomicBoolean(false)
    private lateinit var scheduleTask: Runnable
    private lateinit var handlerThread: HandlerThread
    private val handler: Handler by lazy {
        handlerThread = HandlerThread(name)
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    override fun startRunRegular(regularTask: () -> Unit) {
        this.scheduleTask =
            object : Runnable {
                override fun run() {
                    // Returning without a repost ends the chain until resume posts it again.
                    if (isPaused.get()) return
                    // Posting before the task runs means the interval is counted from the start of
                    // each run.
                    handler.postDelayed(scheduleTask, delayBetweenMillis)
                    regularTask()
                }
            }
        handler.postDelayed(scheduleTask, startDelayMillis)
    }

    override fun runAsync(task: () -> Unit) {
        handler.post { task.invoke() }
    }

    override fun resume(immediately: Boolean) {
        // Removing the pending copy first stops two chains from running at once.
        handler.removeCallbacks(scheduleTask)
        isPaused.set(false)
        val delay = if (immediately) 0L else delayBetweenMillis
        handler.postDelayed(scheduleTask, delay)
        LogUtil.d("Resume with delay: $delay")
    }

    override fun pause() {
        isPaused.set(true)
        handler.removeCallbacks(scheduleTask)
    }
}
