/*
 * Shared string event names for app start and the scribe ping.
 */
package com.pridatro.scribe.internal

const val APP_START = "app.start"

const val PING = "scribe.ping"
