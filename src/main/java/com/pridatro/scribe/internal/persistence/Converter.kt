/*
 * Converts between stored strings and in-memory values for persistence. Flat string maps go
 * through org.json, so the event attribute column can be written and read back. Maps of arbitrary
 * values and SessionState objects go through a shared Gson instance from MyGsonBuilder, which is
 * built lazily on first use. toLong turns a stored numeric value back into a Long.
 */
package com.pridatro.scribe.internal.persistence

import com.google.gson.reflect.TypeToken
import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.experiments.storage.MyGsonBuilder
import com.pridatro.scribe.internal.sessions.SessionState

import org.json.JSONException
import org.json.JSONObject

internal object Converter {
    private val gson by lazy { MyGsonBuilder.gson }
    fun convertToString(map: Map<String, String>): String {
        return JSONObject(map).toString()
    }

    /**
     * Blank input returns an empty map. On a JSONException, the error is logged and the entries
     * collected up to that point are returned, so callers never see the exception.
     */
    fun convertToMap(data: String): Map<String, String> {
        val map = HashMap<String, String>()
        if (data.isBlank()) {
            return map
        }
        try {
            val jObject = JSONObject(data)
            val keys = jObject.keys()

            while (keys.hasNext()) {
                val key = keys.next()
                val value = jObject.getString(key)
                map[key] = value
            }
        } catch (e: JSONException) {
            LogUtil.e("Map conversion error!", e)
        }
        return map
    }

    /**
     * Null or blank input gives an empty map, without calling Gson.
     */
    fun convertToObjectMap(input: String?): Map<String, Any> {
        if (input.isNullOrBlank()) {
            return emptyMap()
        }

        val type = object : TypeToken<Map<String, Any>>() {}.type
        return gson.fromJson(input, type)
    }

    /**
     * Serializes with the same Gson instance that convertToObjectMap parses with, so the two can
     * round-trip a map.
     */
    fun convertObjectMap(input: Map<String, Any>): String {
        return gson.toJson(input)
    }

    /**
     * Returns a Long as is; a Double is converted back to Long
     * only if it has no fractional part.
     */
    fun toLong(newValue: Any): Long {
        return when (newValue) {
            is Long -> newValue
            else -> {
                // Any value that is neither a Long nor a Double fails this cast with a
                // ClassCastException.
                val doubleValue = newValue as Double
                val convertedValue = doubleValue.toLong()
                // Example: 3.0 becomes 3L, and the comparison is equal, so 3 is returned. 3.5 also
                // truncates to 3, but 3.5 compared with 3 is not equal, so it throws.
                if (doubleValue.compareTo(convertedValue) == 0) {
                    convertedValue
                } else {
                    throw ClassCastException("Scribe: cannot convert $newValue value to java.lang.Long")
                }
            }
        }
    }

    fun convertToString(state: SessionState): String {
        return gson.toJson(state)
    }

    /**
     * Reverses convertToString(SessionState), using the same Gson configuration.
     */
    fun convertToSessionState(storedString: String): SessionState? {
        return gson.fromJson(storedString, SessionState::class.java)
    }
}
