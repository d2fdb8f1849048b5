@file:JvmName("SqliteHelperKt")

package com.pridatro.scribe.internal.persistence

/**
 * **Table structure**  : events (_id,name,batch_id,data,timestamp)
 */

internal const val MIN_DB_SIZE_IN_BYTES = 0x100000L
/**
 * This is the same 1,048,576 bytes as the minimum cap, so a database at that floor reports 1.0
 * from dbSize.
 */
internal const val BYTES_PER_MB = 0x100000L
internal const val DB_VERSION = 1
internal const val DATABASE_NAME = "scribe.sqlite"
internal const val SQL_CREATE_ENTRIES =
    "CREATE TABLE events (_id INTEGER PRIMARY KEY, " +
            "name TEXT NOT NULL, " +
            "batch_id INTEGER NOT NULL, " +
            "data TEXT, " +
            "timestamp INTEGER NOT NULL) "
