/*
 * Wraps the listener in an ActivityCallbackProvider and registers that one object with the
 * application.
 */
package com.pridatro.scribe.internal.sessions

import android.app.Application

internal class ActivityCallbackListenerRegistratorImpl(
    private val app: Application
) : ActivityCallbackListenerRegistrator {

    private lateinit var activityCallbackProvider: ActivityCallbackProvider

    override fun register(lifecycleListener: LifecycleListener) {
        activityCallbackProvider = ActivityCallbackProvider(lifecycleListener)
        // It is registered for both kinds of callback, so memory trims and activity resumes update
        // the same foreground flag.
        app.registerActivityLifecycleCallbacks(activityCallbackProvider)
        app.registerComponentCallbacks(activityCallbackProvider)
    }
}
