/*
 * Stores events in the SQLite events table and hands them back grouped by batch id. save writes
 * one row per event, with its attributes flattened to JSON text by Converter. The oldest batch is
 * the lowest batch_id found. nextBatchToSend returns only that id, while getOldestBatch also loads
 * the batch's events and decodes their attributes back into maps. Reading does not remove rows;
 * they stay until dropBatchEvents is called with the same id. Every public method catches and logs
 * its own exceptions, so database failures appear as silent no-ops or as empty and null results.
 */
package com.pridatro.scribe.internal.persistence

import android.content.ContentValues

import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.events.Batch
import com.pridatro.scribe.internal.events.Event

internal class EventsStorageImpl(
    private val sqliteHelper: SqliteHelper
) : EventsStorage {

    /**
     * Opened on first use and then shared by all methods of this instance.
     */
    private val db by lazy { sqliteHelper.readableDatabase }

    /**
     * A failed insert is only logged, so that event is not stored.
     */
    override fun save(event: Event, batchId: Long) {
        try {
            val values = ContentValues().apply {
                put(EventEntry.COLUMN_NAME, event.name)
                put(EventEntry.COLUMN_TIME, event.time)
                put(EventEntry.COLUMN_BATCH_ID, batchId)
                put(EventEntry.COLUMN_DATA, Converter.convertToString(event.attributes))
            }

            db.insertOrThrow(EventEntry.TABLE_NAME, null, values)
        } catch (e: Exception) {
            LogUtil.e("Cannot insert new event!", e)
        }
    }

    /**
     * Returns Batch(0L) both when the table is empty and when either query throws, so callers
     * cannot tell these two cases apart.
     */
    override fun getOldestBatch(): Batch {
        try {
            val batchId = getOldestBatchId()
            if (batchId != null) {
                val events = getEventsWithBatch(batchId)
                return Batch(batchId, events)
            }
        } catch (e: Exception) {
            LogUtil.e("getOldestBatch error!", e)
        }

        return Batch(0L)
    }

    @Throws(Exception::class)
    private fun getEventsWithBatch(batchId: Long): List<Event> {
        val projection = arrayOf(
            EventEntry.COLUMN_NAME,
            EventEntry.COLUMN_TIME,
            EventEntry.COLUMN_DATA
        )
        // Filter results WHERE "batch_id" = 'something'
        val selection = "${EventEntry.COLUMN_BATCH_ID} = ${batchId}"

        // No ORDER BY is given, so events come back in whatever order SQLite returns them.
        return db.query(
            EventEntry.TABLE_NAME,
            projection,
            selection,
            null,
            null,
            null,
            null
        ).use { cursor ->
            val list = ArrayList<Event>(cursor.count)

            val nameColumnIndex = cursor.getColumnIndexOrThrow(EventEntry.COLUMN_NAME)
            val dataColumnIndex = cursor.getColumnIndexOrThrow(EventEntry.COLUMN_DATA)
            val timeColumnIndex = cursor.getColumnIndexOrThrow(EventEntry.COLUMN_TIME)
            while (cursor.moveToNext()) {
                val name = cursor.getString(nameColumnIndex)
                val data = cursor.getString(dataColumnIndex)
                // Malformed stored JSON gives an empty or partial attribute map instead of failing
                // the whole batch.
                val attributes = Converter.convertToMap(data)
                val time =
                    cursor.getLong(timeColumnIndex)
                list.add(Event(name, time, attributes))
            }
            list
        }
    }

    /**
     * Sorting by batch_id ascending with a limit of "1" returns the smallest id. For example, rows
     * with batch ids 7, 7 and 9 give 7. An empty table gives null.
     */
    @Throws(Exception::class)
    private fun getOldestBatchId(): Long? {
        val projection = arrayOf(EventEntry.COLUMN_BATCH_ID)

        return db.query(
            EventEntry.TABLE_NAME,
            projection,
            null,
            null,
            null,
            null,
            "${EventEntry.COLUMN_BATCH_ID} ASC",
            "1"
        ).use { cursor ->
            if (cursor.moveToNext()) {
                val batchIdIndex = cursor.getColumnIndexOrThrow(EventEntry.COLUMN_BATCH_ID)
                cursor.getLong(batchIdIndex)
            } else {
                null
            }
        }
    }

    /**
     * Removes every row with the given id; the logged count is the number of rows deleted. Errors
     * are logged and swallowed, so those rows remain and would be found again as the oldest batch.
     */
    override fun dropBatchEvents(batchId: Long) {
        try {
            val deleteResult = db.delete(
                EventEntry.TABLE_NAME,
                "${EventEntry.COLUMN_BATCH_ID} = $batchId",
                null
            )
            LogUtil.d("Dropped batchId: $batchId; Dropped events: $deleteResult")
        } catch (e: Exception) {
            LogUtil.e("dropBatchEvents error!", e)
        }
    }

    /**
     * Returns the same id that getOldestBatch would load, without reading any events. It is null
     * both on an empty table and on a query error.
     */
    override fun nextBatchToSend(): Long? {

        return try {
            getOldestBatchId()
        } catch (e: Exception) {
            LogUtil.e("nextBatchToSend error!", e)
            null
        }
    }
}
