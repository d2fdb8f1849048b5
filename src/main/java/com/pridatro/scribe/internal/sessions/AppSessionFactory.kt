package com.pridatro.scribe.internal.sessions

/**
 * buildNewSession starts a fresh session, and buildSession rebuilds one from a stored state.
 */
internal interface AppSessionFactory {

    fun buildNewSession(): TimeSession

    fun buildSession(state: SessionState): TimeSession
}
