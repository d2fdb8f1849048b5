/*
 * Takes a configuration string, then answers per-event priority and debug-logging queries.
 */
package com.pridatro.scribe.internal.qos

internal interface QosManager {

    fun updateConfig(configString: String)

    fun getQoSForEvent(eventName: String): QoS

    fun isDebugLogEnable(): Boolean
}
