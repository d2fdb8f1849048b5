/*
 * Immutable coordinate pair whose constructor takes longitude before latitude.
 */
package com.pridatro.scribe.internal

data class UserLocation(
    val longitude: Double,
    val latitude: Double,
)
