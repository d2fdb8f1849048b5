/*
 * Supplies the last known user location and lets callers register a callback for when a location
 * is found.
 */
package com.pridatro.scribe;

import com.pridatro.scribe.internal.UserLocation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface ScribeLocationManager {
    UserLocation provideLastKnownLocation();

    void onLocationFound(@NotNull Function0<Unit> callback);
}
