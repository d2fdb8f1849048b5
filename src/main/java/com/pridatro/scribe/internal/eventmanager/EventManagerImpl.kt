/*
 * Filters incoming track and log events through QoS, adds session and user attributes, prefixes
 * their names with the client name, and stores them in batches. Each batch opens with a ping event
 * that carries the current environment attributes, and it holds at most maxBatchSize stored rows,
 * including that ping. Batch ids come from the time service. currentBatchId and eventsInBatch are
 * state shared between recording and the sending methods, which read the oldest batch and drop it
 * by id.
 */
package com.pridatro.scribe.internal.eventmanager

import android.support.annotation.VisibleForTesting
import com.pridatro.scribe.ScribeLogcatLevel
import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.PING
import com.pridatro.scribe.internal.ScribeTimeService
import com.pridatro.scribe.internal.attributes.EnvironmentService
import com.pridatro.scribe.internal.attributes.PrivateAttributeBuilder
import com.pridatro.scribe.internal.events.Batch
import com.pridatro.scribe.internal.events.Event
import com.pridatro.scribe.internal.events.LogEvent
import com.pridatro.scribe.internal.events.TrackEvent
import com.pridatro.scribe.internal.persistence.EventsStorage
import com.pridatro.scribe.internal.qos.QoS
import com.pridatro.scribe.internal.qos.QosManager
import com.pridatro.scribe.internal.storage.SDKStorage
import java.util.HashMap

internal class EventManagerImpl(private val sdkStorage: SDKStorage,
                       private val qosManager: QosManager,
                       private val eventsStorage: EventsStorage,
                       private val timeService: ScribeTimeService,
                       private val environmentService: EnvironmentService,
                       private val maxBatchSize: Int = 1000) : EventManager {

    /**
     * Updated for every track event before filtering, so it can hold an event that was skipped.
     */
    @Volatile
    override var latestEvent: TrackEvent? = null
    /**
     * Starts at construction time and is replaced by newBatch when the first event is recorded.
     */
    @VisibleForTesting
    var currentBatchId = timeService.currentTimeMillis()
    /**
     * Counts stored rows in the current batch, ping included. Zero means the next event must open
     * a new batch.
     */
    private var eventsInBatch: Int = 0

    override fun getBatchWithPingEvent(): Batch {
        return Batch(timeService.currentTimeMillis(), listOf(getPingEvent()))
    }

    private fun getPingEvent(): Event {
        val event = Event(PING, timeService.currentTimeMillis(), environmentService.eventAttributes)
        if (LogUtil.satisfy(ScribeLogcatLevel.DEBUG)) {
            LogUtil.d("Ping event: $event")
        }
        return event
    }

    override fun isAppLevelConsoleLogEnabled(): Boolean {
        return qosManager.isDebugLogEnable()
    }

    private fun getClientTypePrefix(): String {
        return "${sdkStorage.clientName}."
    }

    /**
     * Events whose QoS value is below Low are dropped before any attributes are built.
     */
    private fun shouldRecordEvent(eventName: String): Boolean {
        return getQoSForEvent(eventName).intValue >= QoS.Low.intValue
    }

    private fun getQoSForEvent(eventName: String): QoS {
        return qosManager.getQoSForEvent(eventName)
    }

    override fun updateConfig(config: String) {
        qosManager.updateConfig(config)
    }

    override fun processNewLogEvent(logEvent: LogEvent) {
        val eventName = getEventName(logEvent)
        if (!shouldRecordEvent(eventName)) {
            LogUtil.d("SKIPPED logEvent=$logEvent")
            return
        }
        PrivateAttributeBuilder().apply {
            this.tag(logEvent.tag)
            this.log(logEvent.message)
        }.let {
            recordNewEvent(eventName, logEvent.time, it.build())
        }
    }

    override fun processNewTrackEvent(trackEvent: TrackEvent) {
        LogUtil.d("processNewTrackEvent trackEvent=$trackEvent")
        this.latestEvent = trackEvent
        val eventName = getEventName(trackEvent)
        if (!shouldRecordEvent(eventName)) {
            LogUtil.d("SKIPPED trackEvent=$trackEvent")
            return
        }
        recordNewEvent(eventName, trackEvent.time, trackEvent.attributes)
    }

    private fun recordNewEvent(eventName: String, timestamp: Long, originalAttributes: Map<String, String>) {

        // Copied so that decoration does not modify the caller's map, such as a track event's
        // attributes.
        val attributes = HashMap<String, String>(originalAttributes)
        LogUtil.d("recordNewEvent: $eventName")
        decorateWithCommonAttributes(attributes)
        val event = Event(getFinalEventName(eventName), timestamp, attributes)
        // Worked example with maxBatchSize 1000: the first event opens a batch, where the ping
        // sets the count to 1, and the event itself makes it 2. The 999th recorded event brings
        // the count to 1000. The next event sees 1001 > 1000 and opens another batch.
        if (eventsInBatch == 0) {
            newBatch()
        }
        if (eventsInBatch + 1 > maxBatchSize) {
            newBatch()
        }
        eventsInBatch++
        eventsStorage.save(event, currentBatchId)
    }

    private fun newBatch() {
        this.currentBatchId = timeService.currentTimeMillis()
        // always save ping event with latest info
        eventsStorage.save(getPingEvent(), currentBatchId)
        // Set to 1 because the ping just saved counts toward the batch limit.
        this.eventsInBatch = 1
    }

    private fun getEventName(logEvent: LogEvent): String {
        return "logs.${logEvent.level}"
    }

    private fun getEventName(trackEvent: TrackEvent): String {
        return "track.${trackEvent.trackName}"
    }

    private fun getFinalEventName(eventName: String): String {
        return "${getClientTypePrefix()}$eventName"
    }

    /**
     * The session id is always written and overrides any caller attribute with the same key. The
     * public user id is added only when it is non-null.
     */
    private fun decorateWithCommonAttributes(attributes: MutableMap<String, String>) {
        PrivateAttributeBuilder()
                .sessionID(sdkStorage.appSessionId).apply {
                    publicUserId(sdkStorage.publicUserId)
                }
                .build().also {
                    attributes.putAll(it)
                }
    }

    override fun getNextBatchEventsToSend(): Batch {
        return eventsStorage.getOldestBatch().also {
            // reset to be able to create new one in case all events are on sending
            if (it.id == currentBatchId) {
                eventsInBatch = 0;
            }
        }
    }

    override fun dropEvents(batchId: Long) {
        eventsStorage.dropBatchEvents(batchId)
    }

    override fun hasBatchToSend(): Boolean {
        val nextBatchId = eventsStorage.nextBatchToSend()
        // The batch still being filled is excluded, so it is not reported while recording can
        // still append to it.
        return nextBatchId != null && nextBatchId != currentBatchId
    }
}
