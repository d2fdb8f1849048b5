/*
 * Reads device, app, network and location facts from Android services each time they are asked
 * for, without caching them, and stores strings in a private preferences file. Location is
 * delegated to a ScribeLocationManager, which can be swapped after construction. Every other value
 * comes from Build, system services, Settings.Secure or the app's resources.
 */
package com.pridatro.scribe.internal.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.pridatro.scribe.ScribeLocationManager;
import com.pridatro.scribe.internal.UserLocation;

import java.util.Locale;

/**
 * Reads device, app and network facts from Android, and keeps the SDK's values in its own shared
 * preferences.
 */
public class AndroidHelperImpl implements AndroidHelper {
    private static final String PREFERENCES_NAME = "scribe";
    /**
     * 1024 cubed, so RAM is reported in binary gigabytes: 4294967296 bytes gives 4.0.
     */
    private static final double BYTES_PER_GB = 1024.0 * 1024.0 * 1024.0;

    private final Application application;
    /**
     * Not final, because setLocationManager can replace it. getLastKnownLocationData asks
     * whichever manager is set at the time of the call.
     */
    private ScribeLocationManager locationManager;

    public AndroidHelperImpl(Application application, ScribeLocationManager locationManager) {
        this.application = application;
        this.locationManager = locationManager;
    }

    /**
     * Looked up on each use. Android returns the same cached SharedPreferences object for a given
     * name, so the lookup is cheap.
     */
    private SharedPreferences preferences() {
        return application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    @Override
    public void saveInSharedPreference(String key, String data, boolean saveImmediately) {
        // commit writes to disk synchronously. apply updates memory at once and persists in the
        // background, so later reads in this process still see the value.
        SharedPreferences.Editor editor = preferences().edit().putString(key, data);
        if (saveImmediately) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public String getStringFromSharedPreference(String key) {
        // Null when the key was never saved or has been removed.
        return preferences().getString(key, null);
    }

    @Override
    public String getDeviceId() {
        // Read from Settings.Secure on every call and not stored in the preferences.
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getAppVersionName() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives an empty version name instead of an
            // exception.
            return "";
        }
    }

    @Override
    public String getAppPackageName() {
        return application.getPackageName();
    }

    @Override
    public String getNetworkConnectionType() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The type name is returned only for a connection that is up. No active network, or one
        // that is not yet connected, gives "NONE".
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getTypeName() : "NONE";
    }

    @Override
    public String getTelcoProvider() {
        TelephonyManager telephonyManager =
                (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    @Override
    public String getDeviceBrand() {
        return Build.BRAND;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Total memory in GB.
     */
    @Override
    public double getDeviceRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem / BYTES_PER_GB;
    }

    @Override
    public int[] getScreenResolution() {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // Width first, then height, in pixels. The values follow the current orientation, so they
        // swap when the device rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    @Override
    public UserLocation getLastKnownLocationData() {
        // Delegates to the current manager, so the result may be null when that manager has no
        // fix.
        return locationManager.provideLastKnownLocation();
    }

    @Override
    public String getLocale() {
        // In the default locale's toString form, such as en_US.
        return Locale.getDefault().toString();
    }

    @Override
    public ScribeLocationManager getLocationManager() {
        return locationManager;
    }

    @Override
    public void setLocationManager(ScribeLocationManager locationManager) {
        this.locationManager = locationManager;
    }
}
