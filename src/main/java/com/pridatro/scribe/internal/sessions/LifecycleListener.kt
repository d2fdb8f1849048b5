/*
 * Receives notifications when the app moves between background and foreground.
 */
package com.pridatro.scribe.internal.sessions

internal interface LifecycleListener {

    fun onAppBackgrounded()

    fun onAppForegrounded()
}
