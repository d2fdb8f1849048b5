/*
 * Five priority levels, each carrying an integer code from 0 to 4.
 */
package com.pridatro.scribe.internal.qos

internal enum class QoS(val intValue: Int) {
    Ignore(0), Low(1), Medium(2), High(3), Critical(4)
}
