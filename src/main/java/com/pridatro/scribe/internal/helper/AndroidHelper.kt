package com.pridatro.scribe.internal.helper

import com.pridatro.scribe.ScribeLocationManager
import com.pridatro.scribe.internal.UserLocation

/**
 * Device, app, network, locale and location data used by the library, plus access to shared
 * preferences.
 */
internal interface AndroidHelper {
    fun saveInSharedPreference(key: String, data: String, saveImmediately: Boolean)
    fun getStringFromSharedPreference(key: String): String?
    fun getDeviceId(): String
    fun getAppVersionName(): String
    fun getAppPackageName(): String
    fun getNetworkConnectionType(): String
    fun getTelcoProvider(): String
    fun getDeviceBrand(): String
    fun getDeviceModel(): String
    fun getOsVersion(): String
    fun getDeviceRam(): Double
    fun getScreenResolution(): IntArray
    fun getLastKnownLocationData(): UserLocation?
    fun getLocale(): String
    /**
     * Mutable, so the location source can be swapped after this helper is created.
     */
    var locationManager: ScribeLocationManager
}
