/*
 * Stores only a session's state, as a string in shared preferences under one key. On restore, it
 * rebuilds the full session through the factory, so the limits and the time service come from the
 * factory and not from storage.
 */
package com.pridatro.scribe.internal.sessions

import com.pridatro.scribe.internal.helper.AndroidHelper
import com.pridatro.scribe.internal.persistence.Converter

internal class SessionStorageImpl(
    private val androidHelper: AndroidHelper,
    private val sessionFactory: AppSessionFactory
) : SessionStorage {

    override fun restoreAppSession(): TimeSession? =
        restoreAppSessionState()?.let { sessionFactory.buildSession(it) }

    override fun storeAppSession(session: TimeSession, saveImmediately: Boolean) {
        storeAppSessionState(session.state, saveImmediately)
    }

    private fun storeAppSessionState(sessionState: SessionState, saveImmediately: Boolean) {
        androidHelper.saveInSharedPreference(
            APP_SESSION,
            Converter.convertToString(sessionState),
            saveImmediately
        )
    }

    private fun restoreAppSessionState(): SessionState? =
        androidHelper.getStringFromSharedPreference(APP_SESSION)?.let {
            Converter.convertToSessionState(
                it
            )
        }
}
