/*
 * Declares what the library needs from the Android platform: string storage in shared preferences,
 * device, app, network and locale details, the last known location, and a settable location
 * manager.
 */
package com.pridatro.scribe.internal.helper

import com.pridatro.scribe.ScribeLocationManager
import com.pridatro.scribe.internal.UserLocation

internal interface AndroidHelper {
    fun saveInSharedPreference(key: String, data: String, saveImmediately: Boolean)
    fun getStringFromSharedPreference(key: String): String?
    val deviceId: String
    val appVersionName: String
    val appPackageName: String
    val networkConnectionType: String
    val telcoProvider: String
    val deviceBrand: String
    val deviceModel: String
    val osVersion: String
    val deviceRam: Double
    val screenResolution: IntArray
    val lastKnownLocationData: UserLocation?
    val locale: String
    var locationManager: ScribeLocationManager
}
