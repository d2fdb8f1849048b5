/*
 * Turns Android callbacks into background and foreground notifications for the listener. A
 * UI-hidden memory trim marks the app as backgrounded, and the next resumed activity marks it as
 * foregrounded. Backgrounding is reported on every such trim, while foregrounding is reported only
 * when the flag was false.
 */
package com.pridatro.scribe.internal.sessions

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle

internal class ActivityCallbackProvider(
    private val lifecycleListener: LifecycleListener
) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Starts as true, so a resume before any UI-hidden trim reports nothing.
     */
    private var appInForeground = true

    override fun onTrimMemory(level: Int) {
        // All other trim levels are ignored and leave the flag unchanged.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            appInForeground = false
            lifecycleListener.onAppBackgrounded()
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        if (!appInForeground) {
            appInForeground = true
            lifecycleListener.onAppForegrounded()
        }
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }

    override fun onLowMemory() {
    }
}
