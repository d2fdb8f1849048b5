/*
 * Contract for recording track and log events into batches, handing out the oldest batch for
 * sending, dropping sent batches by id, and building a standalone ping batch.
 */
package com.pridatro.scribe.internal.eventmanager

import com.pridatro.scribe.internal.events.Batch
import com.pridatro.scribe.internal.events.LogEvent
import com.pridatro.scribe.internal.events.TrackEvent
import kotlin.jvm.JvmSuppressWildcards

@JvmSuppressWildcards
internal interface EventManager {
    fun processNewTrackEvent(trackEvent: TrackEvent)

    fun processNewLogEvent(logEvent: LogEvent)

    val latestEvent: TrackEvent?

    fun getNextBatchEventsToSend(): Batch

    fun dropEvents(batchId: Long)

    fun hasBatchToSend(): Boolean

    fun isAppLevelConsoleLogEnabled(): Boolean

    fun getBatchWithPingEvent(): Batch

    fun updateConfig(config: String)
}
