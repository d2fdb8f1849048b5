/*
 * Names the SQLite table and columns that hold queued events, each tagged with a batch id.
 */
package com.pridatro.scribe.internal.persistence

import android.provider.BaseColumns

/**
 * Implementing BaseColumns brings in the standard _ID and _COUNT column names.
 */
internal object EventEntry : BaseColumns {
    const val TABLE_NAME = "events"
    const val COLUMN_BATCH_ID = "batch_id"
    const val COLUMN_TIME = "timestamp"
    const val COLUMN_NAME = "name"
    const val COLUMN_DATA = "data"
}
