/*
 * Assembles a Retrofit TransmitterApi over a fresh OkHttp client. The base URL comes from SDK
 * storage, and bodies are converted by the shared Gson that knows how to write
 * TransmitterParameters.
 */
package com.pridatro.scribe.internal.experiments.network

import android.os.Build
import com.pridatro.scribe.internal.experiments.storage.MyGsonBuilder
import com.pridatro.scribe.internal.network.attachTlsSocketFactory
import com.pridatro.scribe.internal.storage.SDKStorage
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class TransmitterApiBuilderImpl(
        private val storage: SDKStorage
) : TransmitterApiBuilder {

  /**
   * Each call builds a new client and Retrofit instance; NetworkManagerImpl calls it only once,
   * through its lazy property.
   */
  override fun api(): TransmitterApi {
    val okHttpBuilder = OkHttpClient.Builder()
    // Only below Lollipop (API 21) does the client get attachTlsSocketFactory applied.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      okHttpBuilder.attachTlsSocketFactory()
    }

    val baseUrl = storage.transmitterEndPoint

    // Retrofit rejects a base URL whose path does not end in '/', so transmitterEndPoint must keep
    // that form.
    return Retrofit.Builder()
            .client(okHttpBuilder.build())
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(MyGsonBuilder.gson))
            .build()
            .create(TransmitterApi::class.java)
  }
}
