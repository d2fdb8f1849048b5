/*
 * Declares the single setup entry point for session time management.
 */
package com.pridatro.scribe.internal.sessions

internal interface TimeSessionManager {

    fun initialize()
}
