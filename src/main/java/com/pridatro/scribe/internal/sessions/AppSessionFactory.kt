/*
 * Declares inactivity limits of thirty minutes in the background and two hours in the foreground,
 * plus the contract for building sessions.
 */
package com.pridatro.scribe.internal.sessions

const val BACKGROUND_INACTIVITY_TIME_LIMIT_IN_MS = 30 * 60 * 1000L //30min

const val FOREGROUND_INACTIVITY_TIME_LIMIT_IN_MS = 2 * 60 * 60 * 1000L //2hour

internal interface AppSessionFactory {

    fun buildNewSession(): TimeSession

    fun buildSession(state: SessionState): TimeSession
}
