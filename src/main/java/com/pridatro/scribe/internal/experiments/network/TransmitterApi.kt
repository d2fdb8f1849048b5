/*
 * Retrofit declaration of the variables request: a POST with a token header and a JSON body,
 * answered by a list of maps.
 */
package com.pridatro.scribe.internal.experiments.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface TransmitterApi {

  /**
   * The leading slash makes the path resolve from the host root, dropping any path in the base
   * URL.
   */
  @POST("/x-transmitter/v1/scribesdk-android/variables/")
  fun getVariables(
      @Header("X-MTS-SSID") authenticationToken: String,
      @Body parameters: TransmitterParameters): Call<List<Map<String, @JvmSuppressWildcards Any>>>
}
