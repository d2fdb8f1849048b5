/*
 * Turns a session id, which may be null, and a list of events into a byte array, and reports
 * failure as IOException.
 */
package com.pridatro.scribe.internal.encoder

import com.pridatro.scribe.internal.events.Event
import java.io.IOException
import kotlin.jvm.JvmSuppressWildcards
import kotlin.jvm.Throws

@JvmSuppressWildcards
internal interface BinaryEncoder {
    @Throws(IOException::class)
    fun encode(sessionId: String?, eventList: List<Event>): ByteArray
}
