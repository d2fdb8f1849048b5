/*
 * Contract for hooking a lifecycle listener into application-wide callbacks.
 */
package com.pridatro.scribe.internal.sessions

internal interface ActivityCallbackListenerRegistrator {

    fun register(lifecycleListener: LifecycleListener)
}
