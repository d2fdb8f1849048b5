/*
 * Turns log and track calls into timestamped events and hands them to the event manager on the
 * scheduler's async path. Each scheduler tick sends the next batch, or a ping batch after
 * inactivity. A send pauses the scheduler, then encodes and posts the batch on the executor. On
 * success it drops the batch, applies any config returned and resumes. On failure it only resumes.
 * lastActiveTime is shared between the tick and send paths, and nothing is sent until initialize
 * starts the loop.
 */
package com.pridatro.scribe.internal.processor

import android.support.annotation.VisibleForTesting
import android.util.Log

import com.pridatro.scribe.NetworkRequestManagerFactory
import com.pridatro.scribe.ScribeAttributeBuilder
import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.ScribeExecutorService
import com.pridatro.scribe.internal.ScribeTimeService
import com.pridatro.scribe.internal.StringUtils
import com.pridatro.scribe.internal.encoder.BinaryEncoder
import com.pridatro.scribe.internal.eventmanager.EventManager
import com.pridatro.scribe.internal.events.Batch
import com.pridatro.scribe.internal.events.Event
import com.pridatro.scribe.internal.events.LogEvent
import com.pridatro.scribe.internal.events.TrackEvent
import com.pridatro.scribe.internal.network.NetworkResponse
import com.pridatro.scribe.internal.scheduler.ScribeScheduler
import com.pridatro.scribe.internal.storage.SDKStorage

internal class ScribeProcessorImpl(
    networkRequestManagerFactory: NetworkRequestManagerFactory,
    private val binaryEncoder: BinaryEncoder,
    private val eventManager: EventManager,
    private val scribeScheduler: ScribeScheduler,
    private val executorService: ScribeExecutorService,
    private val timeService: ScribeTimeService,
    private val sdkStorage: SDKStorage
) : ScribeProcessor {

    /**
     * Lazy, so the network manager is only obtained on the first send, not at construction.
     */
    private val networkRequestManager by lazy { networkRequestManagerFactory.getNetworkRequestManager() }
    @VisibleForTesting
    var lastActiveTime = 0L

    override fun isDebugConsoleLogRecordingEnable(): Boolean {
        return eventManager.isAppLevelConsoleLogEnabled()
    }

    override fun initialize() {
        scribeScheduler.startRunRegular {
            with(eventManager.getNextBatchEventsToSend()) {
                when {
                    events.isEmpty() -> {
                        checkAndSendPingIfInactive()
                    }
                    else -> {
                        processAndSend(this)
                    }
                }
            }
        }
    }

    private fun recordLastActiveTime() {
        lastActiveTime = timeService.elapsedRealtime()
    }

    private fun checkAndSendPingIfInactive() {
        // Ping after ten minutes without any sent batch
        if (lastActiveTime == 0L || timeService.elapsedRealtime() - lastActiveTime > 600000L) {
            LogUtil.d("Inactive for long. So sending ping")
            processAndSend(eventManager.getBatchWithPingEvent())
        }
    }

    override fun processLogEvent(tag: String, message: String, level: String) {
        // The timestamp is taken on the caller's thread, so it reflects the call rather than when
        // the async task runs.
        val event = LogEvent(tag, message, level, timeService.currentTimeMillis())
        scribeScheduler.runAsync {
            eventManager.processNewLogEvent(event)
        }
    }

    override fun processTrackEvent(
        eventName: String,
        scribeAttributeBuilder: ScribeAttributeBuilder?
    ) {
        val attribute = HashMap<String, String>()
        // A null builder leaves the attribute map empty. The attributes are built before the async
        // hop.
        scribeAttributeBuilder?.let { rec -> attribute.putAll(rec.build()) }
        val event = TrackEvent(eventName, attribute, timeService.currentTimeMillis())
        scribeScheduler.runAsync {
            eventManager.processNewTrackEvent(event)
        }
    }

    @VisibleForTesting
    fun processAndSend(batch: Batch) {
        // Returning before the pause means an empty batch never leaves the scheduler paused.
        if (batch.events.isEmpty()) return
        // Recorded when the send starts, not when it succeeds, so a failed attempt also postpones
        // the next ping.
        recordLastActiveTime()
        // Keeps further ticks from starting another send while this one is in flight. Every
        // outcome below calls resume.
        scribeScheduler.pause()
        executorService.execute {
            try {
                LogUtil.d("Run processAndSend: batchId ${batch.id}; events: ${batch.events.size}")
                val dataToSend = binaryEncoder.encode(sdkStorage.authToken, batch.events)
                val networkResponse =
                    networkRequestManager.sendDataToEndPoint(
                        dataToSend,
                        batch.events.size
                    )
                when (networkResponse.isSuccess) {
                    true -> onSuccessSent(batch.events, batch, networkResponse)
                    false -> {
                        LogUtil.w("processAndSend Failed")
                        scribeScheduler.resume()
                    }
                }

            } catch (t: Throwable) {
                // Catching Throwable means encoding or network errors still resume the scheduler.
                // The batch is not dropped here.
                Log.w("Scribe", "Error while process & sending original ${batch.events.size} events -> $t", t)
                scribeScheduler.resume()
            }
        }
    }

    private fun onSuccessSent(
        eventList: List<Event>,
        batch: Batch,
        networkResponse: NetworkResponse
    ) {
        LogUtil.i("processAndSend Success ${eventList.size} events:\n")
        // The events are removed before hasBatchToSend is checked on resume below.
        eventManager.dropEvents(batch.id)
        scribeScheduler.runAsync {
            val responsePayload = networkResponse.responsePayload
            when {
                // Runs asynchronously, and only for a non-empty payload. The !! relies on
                // isNotEmpty having already excluded null.
                StringUtils.isNotEmpty(responsePayload) -> eventManager.updateConfig(
                    responsePayload!!
                )
            }
        }
        // Resumes immediately when the event manager reports another batch waiting, otherwise
        // resumes normally.
        scribeScheduler.resume(immediately = eventManager.hasBatchToSend())
    }
}
