/*
 * Contract for persisting and restoring the app session under one preference key.
 */
package com.pridatro.scribe.internal.sessions

const val APP_SESSION = "AppSession"

internal interface SessionStorage {

    fun restoreAppSession(): TimeSession?

    fun storeAppSession(session: TimeSession, saveImmediately: Boolean = false)
}
