/*
 * Gson adapter that only serializes TransmitterParameters into the request body shape; reading is
 * not supported.
 */
package com.pridatro.scribe.internal.experiments.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class TransmitterParametersAdapter: TypeAdapter<TransmitterParameters>() {
    // Written as a one-element array holding the request object; blank attributes are skipped.
    override fun write(out: JsonWriter, value: TransmitterParameters) {
        out.beginArray()
        out.beginObject()
        out.name("var")
        out.beginArray()
        value.variables.forEach(out::value)
        out.endArray()
        // Example: variables [a,b] and attributes {os: android, x: ""} give
        // [{"var":["a","b"],"os":"android"}].
        value.attributes.forEach { (key, inValue) ->
            if (!inValue.isNullOrBlank()) {
                out.name(key).value(inValue)
            }
        }
        out.endObject()
        out.endArray()
    }

    /**
     * Deserialization always yields null; this type is only sent, never parsed back.
     */
    override fun read(reader: JsonReader?): TransmitterParameters? = null
}
