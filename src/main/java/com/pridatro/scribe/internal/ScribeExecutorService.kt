/*
 * Task runner where execute fires and forgets and submit returns a Future.
 */
package com.pridatro.scribe.internal

import java.util.concurrent.Future

interface ScribeExecutorService {
    fun execute(task: () -> Unit)

    fun submit(task: () -> Unit): Future<*>
}
