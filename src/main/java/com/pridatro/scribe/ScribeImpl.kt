/*
 * Implements Scribe by passing each call on to the storage, processor, variables manager, session
 * manager and Android helper given to the constructor. SDKStorage is the shared state: it holds
 * the endpoints, client name, auth token, public user id and dev stage that the other components
 * read. initialize must run first, because track and log, including the debug console path, drop
 * their input until isInitialized is set. The variable methods pass straight to VariablesManager
 * and do not check initialization.
 */
package com.pridatro.scribe

import android.support.annotation.VisibleForTesting
import android.util.Log
import com.pridatro.scribe.experiments.ForceAllVariableUpdateHandler
import com.pridatro.scribe.experiments.ScribeVariable
import com.pridatro.scribe.experiments.VariablesReadyHandler
import com.pridatro.scribe.internal.APP_START
import com.pridatro.scribe.internal.experiments.VariablesManager
import com.pridatro.scribe.internal.helper.AndroidHelper
import com.pridatro.scribe.internal.processor.ScribeProcessor
import com.pridatro.scribe.internal.sessions.TimeSessionManager
import com.pridatro.scribe.internal.storage.SDKStorage

internal class ScribeImpl(
        private val androidHelper: AndroidHelper,
        private val sdkStorage: SDKStorage,
        private val scribeProcessor: ScribeProcessor,
        private val variablesManager: VariablesManager,
        private val timeSessionManager: TimeSessionManager) : Scribe {

    /**
     * Becomes true on the first initialize call and is never cleared, not even by reset; it gates
     * every track and log call.
     */
    @VisibleForTesting
    var isInitialized = false

    override fun initialize(clientType: String, isStagingApp: Boolean) {
        // The endpoints and client name are rewritten on every call, including repeat calls, so a
        // later initialize still changes them.
        if (isStagingApp) {
            sdkStorage.eventEndPoint = "https://events-staging.example/v2/track"
            sdkStorage.transmitterEndPoint = "https://transmitter-staging.example/x-transmitter/v1/scribesdk-android/"
        } else {
            sdkStorage.eventEndPoint = "https://events.example/v2/track"
            sdkStorage.transmitterEndPoint = "https://transmitter-staging.example/x-transmitter/v1/scribesdk-android/"
        }
        sdkStorage.clientName = clientType
        Log.i("Scribe", "Scribe initialized with ${if (isStagingApp) "stg" else "prd"}")

        // Repeat calls stop here, so the managers start once and the app-start event is recorded
        // once.
        if (isInitialized) {
            return
        }

        // This must be set before recordAppStartEvent, since track would otherwise reject the
        // APP_START event as uninitialized.
        isInitialized = true
        timeSessionManager.initialize()
        scribeProcessor.initialize()
        variablesManager.initialize()
        recordAppStartEvent()
    }

    /**
     * Sends APP_START through the normal track path with no attributes.
     */
    private fun recordAppStartEvent() {
        track(APP_START, null)
    }

    override fun setAuthToken(authToken: String?) {
        sdkStorage.authToken = authToken
    }

    override fun setPublicUserId(publicUserId: String?) {
        sdkStorage.publicUserId = publicUserId
    }

    override fun setScribeLocationManager(locationManager: ScribeLocationManager) {
        androidHelper.locationManager = locationManager
    }

    override fun log(tag: String, logMessage: String) {
        log(tag, logMessage, "info")
    }

    override fun track(eventName: String, scribeAttributeBuilder: ScribeAttributeBuilder?) {
        // Events sent before initialize are discarded with a warning, not queued for later.
        if (!isInitialized) {
            Log.w("Scribe", "Do nothing. Call Scribe.initialize first!")
            return
        }

        scribeProcessor.processTrackEvent(eventName, scribeAttributeBuilder)
    }

    override fun log(tag: String, logMessage: String, logLevel: String) {
        if (!isInitialized) {
            Log.w("Scribe", "Do nothing. Call Scribe.initialize first!")
            return
        }

        scribeProcessor.processLogEvent(tag, logMessage, logLevel)
    }

    /**
     * Only the message is used, and priority, tag and t are ignored. A blank message such as "  "
     * is rejected. Otherwise the message is logged at "debug" level under tag "debug.console.log",
     * but only when the processor reports that recording is enabled.
     */
    override fun registerDebugConsoleLog(priority: Int, tag: String?, message: String?, t: Throwable?) {
        if (message == null || message.isBlank()) {
            Log.w("Scribe", "Do nothing. Message cannot be empty/null!")
            return
        }
        if (scribeProcessor.isDebugConsoleLogRecordingEnable()) {
            log("debug.console.log", message, "debug")
        }
    }

    override fun setDevStage(value: String) {
        sdkStorage.devStage = value
    }

    override fun defineVariable(name: String, defaultValue: Boolean): ScribeVariable<Boolean> {
        return variablesManager.defineVariable(name, defaultValue)
    }

    override fun defineVariable(name: String, defaultValue: String): ScribeVariable<String> {
        return variablesManager.defineVariable(name, defaultValue)
    }

    override fun defineVariable(name: String, defaultValue: Long): ScribeVariable<Long> {
        return variablesManager.defineVariable(name, defaultValue)
    }

    override fun defineVariable(name: String, defaultValue: Double): ScribeVariable<Double> {
        return variablesManager.defineVariable(name, defaultValue)
    }

    override fun forceAllVariablesUpdate() = variablesManager.forceAllVariablesUpdate()

    override fun addForceVariableUpdateHandler(handler: ForceAllVariableUpdateHandler) {
        variablesManager.addForceVariableUpdateHandler(handler)
    }

    override fun removeForceVariableUpdateHandler(handler: ForceAllVariableUpdateHandler) {
        variablesManager.removeForceVariableUpdateHandler(handler)
    }

    override fun addAllVariablesReadyHandler(handler: VariablesReadyHandler) {
        variablesManager.addAllVariablesReadyHandlers(handler)
    }

    /**
     * Clears the user's identity and restores variable defaults. Endpoints, client name, dev stage
     * and the initialized flag keep their values.
     */
    override fun reset() {
        sdkStorage.authToken = null
        sdkStorage.publicUserId = null
        variablesManager.resetVariablesToDefault()
    }
}
