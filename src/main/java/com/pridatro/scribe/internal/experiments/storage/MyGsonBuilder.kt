/*
 * Holds one lazily created Gson, shared by the transmitter Retrofit converter, with the custom
 * adapter registered for TransmitterParameters.
 */
package com.pridatro.scribe.internal.experiments.storage

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pridatro.scribe.internal.experiments.network.TransmitterParameters
import com.pridatro.scribe.internal.experiments.network.TransmitterParametersAdapter

internal object MyGsonBuilder {
  val gson: Gson by lazy {
    // nullSafe makes a null parameters object come out as JSON null instead of reaching write.
    GsonBuilder()
            .registerTypeAdapter(TransmitterParameters::class.java, TransmitterParametersAdapter().nullSafe())
            .create()
  }
}
