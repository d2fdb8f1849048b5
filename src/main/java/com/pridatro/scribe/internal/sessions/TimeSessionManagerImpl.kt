/*
 * Keeps the held app session current across app lifecycle changes and periodic ticks. initialize
 * must run first, because it restores or creates the session before it registers for callbacks and
 * starts ticks. Each lifecycle change or tick submits a check to the executor. The check either
 * refreshes the tracking time or swaps in a new session from the factory. The latest future is
 * kept so that a newer lifecycle check can cancel a pending one.
 */
package com.pridatro.scribe.internal.sessions

import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.ScribeExecutorService
import com.pridatro.scribe.internal.eventmanager.EventManager
import com.pridatro.scribe.internal.storage.SessionHolder
import java.util.concurrent.Future

internal class TimeSessionManagerImpl(
    private val sessionStorage: SessionStorage,
    private val sessionHolder: SessionHolder,
    private val tickEventProvider: TickEventProvider,
    private val callbackListenerRegistrator: ActivityCallbackListenerRegistrator,
    private val eventManager: EventManager,
    private val executorService: ScribeExecutorService,
    private val appSessionFactory: AppSessionFactory
) : TimeSessionManager, LifecycleListener {

    /**
     * This starts as true, so a foreground callback that arrives before any background callback is
     * ignored.
     */
    private var isAppForegrounded = true
    private var checkSessionTimeFuture: Future<*>? = null

    override fun onAppBackgrounded() {
        LogUtil.i("onAppBackgrounded")
        isAppForegrounded = false
        // Passes false because the period that just ended was spent in the foreground, so the
        // foreground limit applies.
        checkSessionLifeTime(backgroundCheck = false)
    }

    override fun onAppForegrounded() {
        LogUtil.i("onAppForegrounded")
        if (isAppForegrounded) {
            return
        }
        isAppForegrounded = true
        // Passes true so that the time spent in the background is measured against the background
        // limit.
        checkSessionLifeTime(backgroundCheck = true)
    }

    private fun checkSessionLifeTime(backgroundCheck: Boolean) {
        // Cancels a check that is still pending, including a tick check, without interrupting one
        // that is already running.
        checkSessionTimeFuture?.apply {
            if (!this.isDone) {
                this.cancel(false)
            }
        }
        checkSessionTimeFuture = executorService.submit {
            val appSession = sessionHolder.appSession
            if (appSession.isExpired(backgroundCheck)) { // if expired
                sessionHolder.appSession = appSessionFactory.buildNewSession()
            } else { // if not expired
                appSession.updateTrackingTime()
            }
            sessionStorage.storeAppSession(sessionHolder.appSession, saveImmediately = false)
            LogUtil.i("Current session: ${sessionHolder.appSession}")
        }
    }

    override fun initialize() {
        initAppSession()
        callbackListenerRegistrator.register(this)
        startTimeEventProvider()
    }

    private fun initAppSession() {
        val restoredSession = sessionStorage.restoreAppSession()
        // A missing or expired restored session is replaced. Otherwise its tracking time moves to
        // now before it is held.
        if (restoredSession == null || restoredSession.isExpired(true)) {
            sessionHolder.appSession = appSessionFactory.buildNewSession()
        } else {
            restoredSession.updateTrackingTime()
            sessionHolder.appSession = restoredSession
        }
        // Unlike the other stores, this one uses saveImmediately = true.
        sessionStorage.storeAppSession(sessionHolder.appSession, saveImmediately = true)
        LogUtil.i("Current session: ${sessionHolder.appSession}")
    }

    private fun startTimeEventProvider() {
        LogUtil.i("startTimeEventProvider!")
        tickEventProvider.start(delegate = {
            checkSessionTimeFuture = executorService.submit { checkRegularly() }
        })
    }

    fun checkRegularly() {
        val appSession = sessionHolder.appSession
        if (isAppForegrounded) {
            val latestEvent = eventManager.latestEvent
            // This runs only while foregrounded. An event newer than the tracked time moves
            // tracking to that event's time; for example, a tracked time of 1000 and an event at
            // 1500 give 1500.
            if (latestEvent != null && appSession.startTrackTime < latestEvent.time) {
                // Update session track time with latest event time
                appSession.updateTrackingTime(latestEvent.time)
            }
        }

        // A foreground check uses the foreground limit and a background check uses the background
        // limit. A new session is stored without an immediate save before it is held.
        if (appSession.isExpired(!isAppForegrounded)) { // if expired
            val newSession = appSessionFactory.buildNewSession()
            sessionStorage.storeAppSession(newSession, saveImmediately = false)
            sessionHolder.appSession = newSession
        }
    }

}
