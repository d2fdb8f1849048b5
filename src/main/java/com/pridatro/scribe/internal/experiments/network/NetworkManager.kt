/*
 * Contract for fetching experiment variables from the remote transmitter as one map.
 */
package com.pridatro.scribe.internal.experiments.network

internal interface NetworkManager {
  fun requestVariables(params: TransmitterParameters): Map<String, Any>
}
