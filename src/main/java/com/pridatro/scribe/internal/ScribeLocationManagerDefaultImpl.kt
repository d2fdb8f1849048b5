/*
 * Reads only the location fixes the platform already holds. It first checks this process's
 * permissions. It then compares the last-known fix of each enabled provider by its timestamp, and
 * it runs location-found callbacks at once.
 */
package com.pridatro.scribe.internal

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Process
import com.pridatro.scribe.ScribeLocationManager

/**
 * Gives the newest last-known fix of the device's location providers, when the app holds a
 * location permission.
 */
internal class ScribeLocationManagerDefaultImpl(
    private val application: Application,
    timeService: ScribeTimeService
) : ScribeLocationManager {

    override fun provideLastKnownLocation(): UserLocation? {
        // Either the fine or the coarse permission is enough. With neither, no provider is queried
        // and the result is null.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null
        }
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var newest: Location? = null
        // getProviders(true) lists only enabled providers, and a provider with no cached fix is
        // skipped. For example, fixes taken at times 1000 and 2500 leave the one at 2500.
        for (provider in locationManager.getProviders(true)) {
            val location = locationManager.getLastKnownLocation(provider) ?: continue
            if (newest == null || location.time > newest.time) newest = location
        }
        // Null when no enabled provider has a fix.
        return newest?.let { UserLocation(longitude = it.longitude, latitude = it.latitude) }
    }

    override fun onLocationFound(callback: () -> Unit) {
        // The callback runs straight away on the caller's thread, without waiting for a fix.
        callback()
    }

    /**
     * Checks the grant against this process's own pid and uid.
     */
    private fun hasPermission(permission: String): Boolean =
        application.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
