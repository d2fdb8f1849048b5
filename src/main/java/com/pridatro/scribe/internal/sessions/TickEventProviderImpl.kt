/*
 * Registers a receiver on the application context at start and unregisters it at stop. TIME_TICK
 * can only be received by a receiver registered at runtime, never by one declared in the manifest.
 */
package com.pridatro.scribe.internal.sessions

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Runs the delegate on every ACTION_TIME_TICK broadcast (once a minute) between start and stop.
 */
internal class TickEventProviderImpl(private val app: Application) : TickEventProvider {

    private var receiver: BroadcastReceiver? = null

    override fun start(delegate: () -> Unit) {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Registered without a handler, so onReceive, and therefore the delegate, runs on
                // the main thread.
                delegate()
            }
        }.also { app.registerReceiver(it, IntentFilter(Intent.ACTION_TIME_TICK)) }
    }

    override fun stop() {
        // A stop without a start, or a second stop, does nothing because the field is then null.
        receiver?.let { app.unregisterReceiver(it) }
        receiver = null
    }
}
