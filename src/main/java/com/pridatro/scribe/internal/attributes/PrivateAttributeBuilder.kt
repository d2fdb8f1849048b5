/*
 * Collects short-keyed string attributes through chained setters and returns them as a map. Most
 * setters skip a null argument and leave any earlier value for that key in place. The fixed-value
 * setters and the session and client setters always write. build hands out the builder's own map,
 * so further setter calls keep changing whatever build returned.
 */
package com.pridatro.scribe.internal.attributes

import java.util.HashMap

/**
 * As a data class, its equality and copy work on the wrapped map, and copy shares the same map
 * instance rather than duplicating it.
 */
data class PrivateAttributeBuilder(private val attributeMap: MutableMap<String, String> = HashMap()) {

    fun build(): Map<String, String> {
        return attributeMap
    }

    fun log(logMessage: String?): PrivateAttributeBuilder {
        if (logMessage != null) attributeMap["log"] = logMessage
        return this
    }

    fun sessionID(appSessionId: String): PrivateAttributeBuilder {
        attributeMap["sid"] = appSessionId
        return this
    }

    fun appVersionName(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["avn"] = attVal
        return this
    }

    fun deviceID(deviceIdentifier: String?): PrivateAttributeBuilder {
        if (deviceIdentifier != null) attributeMap["dvi"] = deviceIdentifier
        return this
    }

    fun appId(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["aid"] = attVal
        return this
    }

    fun deviceBrand(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["dvn"] = attVal
        return this
    }

    fun deviceModel(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["dvm"] = attVal
        return this
    }

    fun deviceOSType(): PrivateAttributeBuilder {
        attributeMap["ost"] = "Android"
        return this
    }

    fun deviceOSVersion(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["osv"] = attVal
        return this
    }

    /**
     * The double is stored via toString, so 2.0 becomes "2.0" and very large values keep Kotlin's
     * exponent form.
     */
    fun deviceRam(attVal: Double?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["dvr"] = attVal.toString()
        return this
    }

    fun publicUserId(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["pid"] = attVal
        return this
    }

    fun tag(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["tag"] = attVal
        return this
    }

    /**
     * Needs at least two entries and ignores any beyond the first two. For example, [1080, 1920]
     * is stored as "1080,1920", while a one-element array adds nothing.
     */
    fun screenResolution(attVal: IntArray?): PrivateAttributeBuilder {
        if (attVal != null && attVal.size > 1) {
            attributeMap["res"] = attVal[0].toString() + "," + attVal[1]
        }
        return this
    }

    fun deviceLocale(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["dlc"] = attVal
        return this
    }

    fun carrierName(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["crn"] = attVal
        return this
    }

    fun networkType(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["nwt"] = attVal
        return this
    }

    fun scribeSDKVersion(): PrivateAttributeBuilder {
        attributeMap["ssv"] = "1.4.1"
        return this
    }

    /**
     * Stores the dev stage under "stage"; a null stage leaves the key unset.
     */
    fun beta(attVal: String?): PrivateAttributeBuilder {
        if (attVal != null) attributeMap["stage"] = attVal
        return this
    }

    fun clientName(attVal: String): PrivateAttributeBuilder {
        attributeMap["src"] = attVal
        return this
    }
}
