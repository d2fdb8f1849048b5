/*
 * Persistent event queue: events are saved under a batch id, read back one batch at a time, and
 * deleted per batch.
 */
package com.pridatro.scribe.internal.persistence

import com.pridatro.scribe.internal.events.Batch
import com.pridatro.scribe.internal.events.Event

internal interface EventsStorage {
    fun save(event: Event, batchId: Long)
    fun getOldestBatch(): Batch
    fun dropBatchEvents(batchId: Long)
    fun nextBatchToSend(): Long?
}
