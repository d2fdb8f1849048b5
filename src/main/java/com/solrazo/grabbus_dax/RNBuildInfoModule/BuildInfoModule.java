/*
 * A React Native module, named "BuildInfo", whose values are exported as constants. JavaScript can
 * therefore read them without an asynchronous bridge call. The package name is always included,
 * while the version name and code are added only when the package lookup succeeds.
 */
package com.solrazo.grabbus_dax.RNBuildInfoModule;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the JavaScript side the app's version name, version code and package name.
 */
public class BuildInfoModule extends ReactContextBaseJavaModule {

    public BuildInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches the module as NativeModules.BuildInfo.
        return "BuildInfo";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        String packageName = getReactApplicationContext().getPackageName();
        constants.put("packageName", packageName);
        try {
            // Flags 0 asks for no extra package details; only the version fields are read.
            PackageInfo info = getReactApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            constants.put("versionName", info.versionName);
            constants.put("versionCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        return constants;
    }
}
