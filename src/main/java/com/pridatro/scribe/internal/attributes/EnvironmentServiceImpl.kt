/*
 * Assembles attribute maps from device and SDK state read through the Android helper and SDK
 * storage. Device facts are gathered once and cached. Network type and last known location are
 * read again on every property access, so each call builds a fresh map.
 */
package com.pridatro.scribe.internal.attributes

import com.pridatro.scribe.ScribeAttributeBuilder
import com.pridatro.scribe.internal.helper.AndroidHelper
import com.pridatro.scribe.internal.storage.SDKStorage
import java.util.HashMap

internal class EnvironmentServiceImpl(private var androidHelper: AndroidHelper, private var sdkStorage: SDKStorage) : EnvironmentService {

    override val eventAttributes: Map<String, String>
        get() = getCurrentAttributes(false)

    override val variableAttributes: Map<String, String>
        get() = getCurrentAttributes(true)

    /**
     * Computed on first use and kept for the object's lifetime, so later changes to these values,
     * including the dev stage from storage, do not appear in later maps.
     */
    private val staticDeviceAttributes: Map<String, String> by lazy {
        PrivateAttributeBuilder().appVersionName(androidHelper.appVersionName)
                .deviceID(androidHelper.deviceId)
                .appId(androidHelper.appPackageName)
                .deviceBrand(androidHelper.deviceBrand)
                .deviceModel(androidHelper.deviceModel)
                .deviceOSType()
                .deviceOSVersion(androidHelper.osVersion)
                .scribeSDKVersion()
                .screenResolution(androidHelper.screenResolution)
                .deviceLocale(androidHelper.locale)
                .carrierName(androidHelper.telcoProvider)
                .deviceRam(androidHelper.deviceRam)
                .beta(sdkStorage.devStage)
                .build()
    }

    /**
     * The variable map differs only by adding the client name first. Later putAll calls overwrite
     * earlier entries with the same key, so the order of these steps decides which value survives
     * a clash. Location is added only when a last known position exists.
     */
    private fun getCurrentAttributes(transmitter: Boolean): Map<String, String> {
        val attributesMap: MutableMap<String, String> = HashMap()
        if (transmitter) attributesMap.putAll(PrivateAttributeBuilder().clientName(sdkStorage.clientName).build())
        attributesMap.putAll(staticDeviceAttributes)
        attributesMap.putAll(PrivateAttributeBuilder().networkType(androidHelper.networkConnectionType).build())

        androidHelper.lastKnownLocationData?.let {
            attributesMap.putAll(ScribeAttributeBuilder().location(it.latitude, it.longitude).build())
        }
        return attributesMap
    }
}
