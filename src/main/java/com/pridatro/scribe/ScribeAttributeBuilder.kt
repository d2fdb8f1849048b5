package com.pridatro.scribe

import android.util.Log
import java.util.Locale

/**
 * build() hands out this same map, not a copy, so builder calls made after build() also change the
 * map it returned.
 */
data class ScribeAttributeBuilder(private val attributeMap: MutableMap<String, String> = HashMap()) {

    /**
     * Wraps the source's map in a new HashMap, so later changes to either builder do not show up
     * in the other.
     */
    constructor(builder: ScribeAttributeBuilder) : this(HashMap(builder.build()))

    fun build(): MutableMap<String, String> {
        return attributeMap
    }

    /**
     * Add value to the event
     * @param value the value of the event
     */
    fun value(value: String?): ScribeAttributeBuilder {
        // A null argument is ignored and keeps any earlier value. A non-null one overwrites it.
        // The setters below follow the same rule.
        value?.let {
            attributeMap["val"] = it
        }

        return this
    }

    /**
     * Add booking code to the event
     * @param value the booking code of the event
     */
    fun bookingCode(value: String?): ScribeAttributeBuilder {
        value?.let {
            attributeMap["bkg"] = it
        }

        return this
    }

    /**
     * Add service type to the event
     * @param value the service type of the event
     */
    fun serviceType(value: String?): ScribeAttributeBuilder {
        value?.let {
            attributeMap["svc"] = it
        }

        return this
    }

    /**
     * Add tag to the event
     * @param value the tag of the event
     */
    fun tag(value: String?): ScribeAttributeBuilder {
        value?.let {
            attributeMap["tag"] = it
        }

        return this
    }

    /**
     * Add segment to the event
     * @param value the segment of the event
     */
    fun segment(value: String?): ScribeAttributeBuilder {
        value?.let {
            attributeMap["seg"] = it
        }

        return this
    }

    /**
     * Send raw location to the event
     * @param lat latitude
     * @param lon longitude
     */
    internal fun location(lat: Double, lon: Double): ScribeAttributeBuilder {
        // Locale.ENGLISH keeps '.' as the decimal mark, so the comma only separates the two
        // numbers. %f gives six decimals, e.g. 1.3, 103.8 -> "1.300000,103.800000".
        attributeMap["loc"] = java.lang.String.format(Locale.ENGLISH, "%f,%f", lat, lon)
        return this
    }

    /**
     * Add a custom attribute to the event
     * @param attributeName name of the custom attribute
     * @param attributeValue value of the custom attribute
     */
    fun custom(attributeName: String?, attributeValue: String?): ScribeAttributeBuilder {
        // A null name or value is logged and dropped, and the builder is returned unchanged.
        if (attributeName == null || attributeValue == null) {
            Log.w("Scribe", "custom attribute name/value is null for name=$attributeName")
            return this
        }
        // do not override already existing key.
        if (!attributeMap.containsKey(attributeName)) {
            // First write wins, so custom("tag", x) after tag() is ignored, while tag() after
            // custom("tag", x) overwrites it.
            attributeMap[attributeName] = attributeValue
        }

        return this
    }

    /**
     * Add a custom attribute to the event
     * @param attributeName name of the custom attribute
     * @param attributeValue value of the custom attribute
     */
    fun custom(attributeName: String?, attributeValue: Number?): ScribeAttributeBuilder {
        if (attributeName == null || attributeValue == null) {
            Log.w("Scribe", "custom attribute name/value is null for name=$attributeName")
            return this
        }

        // Number.toString, e.g. 5L -> "5", 2.5 -> "2.5". Routing through the String overload keeps
        // the first-write-wins rule.
        return custom(attributeName, attributeValue.toString())
    }

    /**
     * Add a custom attribute to the event
     * @param attributeName name of the custom attribute
     * @param attributeValue value of the custom attribute
     */
    fun custom(attributeName: String?, attributeValue: Boolean?): ScribeAttributeBuilder {
        if (attributeName == null || attributeValue == null) {
            Log.w("Scribe", "custom attribute name/value is null for name=$attributeName")
            return this
        }

        // Stored as "true" or "false".
        return custom(attributeName, attributeValue.toString())
    }
}
