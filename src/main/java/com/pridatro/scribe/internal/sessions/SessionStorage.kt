package com.pridatro.scribe.internal.sessions

internal interface SessionStorage {

    /**
     * Returns null when no session has been stored.
     */
    fun restoreAppSession(): TimeSession?

    fun storeAppSession(session: TimeSession, saveImmediately: Boolean = false)
}
