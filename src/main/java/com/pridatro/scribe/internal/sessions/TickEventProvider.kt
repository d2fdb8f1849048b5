/*
 * Contract to start delivering events to a delegate and to stop.
 */
package com.pridatro.scribe.internal.sessions

internal interface TickEventProvider {

    fun start(delegate: () -> Unit)

    fun stop()
}
