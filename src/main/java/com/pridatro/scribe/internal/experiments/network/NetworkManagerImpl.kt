/*
 * Fetches experiment variables with one blocking request that sends the stored auth token as a
 * header, then flattens the list of response maps into a single map. An I/O failure or an
 * unsuccessful response yields an empty map instead of an exception.
 */
package com.pridatro.scribe.internal.experiments.network

import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.storage.SDKStorage
import java.io.IOException

internal class NetworkManagerImpl(
        private val builder: TransmitterApiBuilder,
        private val sdkStorage: SDKStorage
) : NetworkManager {

  /**
   * Built once, on the first request, so the endpoint the builder reads is fixed from then on.
   */
  private val api by lazy {
    builder.api()
  }

  override fun requestVariables(params: TransmitterParameters): Map<String, Any> {
    val finalMap = HashMap<String, Any>()
    // A missing or blank token returns an empty map without any network call.
    val auth = sdkStorage.authToken?.takeIf { it.isNotBlank() } ?: return finalMap

    val call = api.getVariables(auth, params)

    try {
      val response = call.execute()
      if (response.isSuccessful) {
        // When a key appears in several maps the later map wins, e.g. [{a:1},{a:2}] gives {a:2}.
        response.body()?.forEach { map -> finalMap.putAll(map) }
      }
    } catch (e: IOException) {
      LogUtil.e("Transmitter return error", e)
    }

    return finalMap
  }
}
