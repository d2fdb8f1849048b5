/*
 * Sends one serialized payload and returns the endpoint's response.
 */
package com.pridatro.scribe.internal.network

internal interface NetworkRequestManager {
    fun sendDataToEndPoint(payload: ByteArray, size: Int): NetworkResponse
}
