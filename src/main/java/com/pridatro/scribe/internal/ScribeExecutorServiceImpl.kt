/*
 * Runs tasks one after another on a single background thread.
 */
package com.pridatro.scribe.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal class ScribeExecutorServiceImpl : ScribeExecutorService {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun execute(task: () -> Unit) {
        executor.execute(task)
    }

    /**
     * The explicit Runnable selects the Runnable overload, so the Future's get() returns null on
     * success.
     */
    override fun submit(task: () -> Unit): Future<*> = executor.submit(Runnable { task() })
}
