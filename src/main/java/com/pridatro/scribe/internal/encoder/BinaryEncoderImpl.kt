/*
 * Turns a session id and its events into a request body. Gson serialises a two-key map, and the
 * UTF-8 JSON is gzip-compressed into an in-memory buffer.
 */
package com.pridatro.scribe.internal.encoder

import com.google.gson.Gson
import com.pridatro.scribe.internal.events.Event
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * Encodes a batch as gzip-compressed JSON:
 * {"sid": sessionId, "events": [{"name": ..., "time": ..., "attributes": {...}}, ...]}.
 */
internal class BinaryEncoderImpl : BinaryEncoder {
    private val gson = Gson()

    override fun encode(sessionId: String?, eventList: List<Event>): ByteArray {
        val json = gson.toJson(mapOf("sid" to sessionId, "events" to eventList))
        val bytes = ByteArrayOutputStream()
        // use closes the gzip stream, which writes the gzip trailer. The buffer's bytes are only
        // read after that, so they form a complete gzip stream.
        GZIPOutputStream(bytes).use { it.write(json.toByteArray(Charsets.UTF_8)) }
        return bytes.toByteArray()
    }
}
