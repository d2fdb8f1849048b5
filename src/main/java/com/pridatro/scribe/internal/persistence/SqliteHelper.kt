/*
 * Creates a one-table SQLite store for events, with full auto-vacuum and a size cap applied each
 * time a connection is configured. dbSize reports the file's current size in megabytes. Android
 * calls onConfigure on every open, before onCreate, which runs only when the file is new.
 */
package com.pridatro.scribe.internal.persistence

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.io.File

/**
 * **Table structure**  : events (_id,name,batch_id,data,timestamp)
 */

internal const val MIN_DB_SIZE_IN_BYTES = 0x100000L
/**
 * Equals 1,048,576 bytes (2^20), the same value as MIN_DB_SIZE_IN_BYTES.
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

class SqliteHelper(context: Context, private val maxDBSizeInBytes: Long) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DB_VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        // Must run before any table exists to take effect without a VACUUM. FULL mode shrinks the
        // file as rows are deleted, so dbSize drops after events are removed.
        db.execSQL("PRAGMA auto_vacuum = FULL;")
        db.execSQL(SQL_CREATE_ENTRIES)
    }

    // DB_VERSION 1 is the only schema so far, so there is nothing to migrate.
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int): Unit = Unit


    override fun onConfigure(db: SQLiteDatabase) {
        when {
            // Caps below 1 MB are raised to 1 MB. For example, a requested 500000 bytes becomes
            // 1048576.
            maxDBSizeInBytes < MIN_DB_SIZE_IN_BYTES -> {
                db.setMaximumSize(MIN_DB_SIZE_IN_BYTES)
            }
            else -> {
                db.setMaximumSize(maxDBSizeInBytes)
            }
        }
    }

    /**
     * Divides the byte length by 2^20, so 524288 bytes gives 0.5. A missing file gives 0.0.
     */
    fun dbSize(db: SQLiteDatabase): Double {
        val dbFile = File(db.path)
        return when {
            dbFile.exists() -> {
                val dbSize = dbFile.length()
                dbSize.toDouble() / BYTES_PER_MB

            }
            else -> 0.0
        }
    }
}
