/*
 * Declares the settings the SDK keeps; nullable ones, such as config and authToken, may be unset.
 */
package com.pridatro.scribe.internal.storage

interface SDKStorage {
    var config: String?
    var authToken: String?
    var eventEndPoint: String
    var transmitterEndPoint: String
    var clientName: String
    /**
     * Read-only, as is userAgent.
     */
    val appSessionId: String
    var publicUserId: String?
    var devStage: String?
    val userAgent: String
    var dataConversionCrashEnabled:Boolean
}
