/*
 * A React Native module, exposed as "ExitApp". exitApp finishes the current activity when there is
 * one, then kills the app's own process.
 */
package com.solrazo.grabbus_dax.RNExitAppModule;

import android.app.Activity;
import android.os.Process;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Lets the JavaScript side close the app.
 */
public class ExitAppModule extends ReactContextBaseJavaModule {

    public ExitAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ExitApp";
    }

    @ReactMethod
    public void exitApp() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        // The process is killed whether or not an activity was found, so no code after this call
        // runs.
        Process.killProcess(Process.myPid());
    }
}
