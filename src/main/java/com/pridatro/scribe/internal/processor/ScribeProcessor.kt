/*
 * Contract for starting the periodic send loop, accepting log and track events, and reporting
 * whether console log recording is on.
 */
package com.pridatro.scribe.internal.processor

import com.pridatro.scribe.ScribeAttributeBuilder

interface ScribeProcessor {
    fun initialize()
    fun processLogEvent(tag: String, message: String, level: String)
    fun processTrackEvent(eventName: String, scribeAttributeBuilder: ScribeAttributeBuilder?)
    fun isDebugConsoleLogRecordingEnable(): Boolean
}
