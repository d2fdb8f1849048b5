// Stand-in for Bugsnag's React Native plug-in (crash reporting). Its native side needs the
// JavaScript runtime and Bugsnag's service, so its package hands over no modules.
package com.bugsnag;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class BugsnagReactNative {
    public static ReactPackage getPackage() {
        return new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        };
    }
}
