// Stand-in for the React Native plug-in package com.ocetnik.timer.BackgroundTimerPackage (background timer). Its native side needs the
// JavaScript runtime or a device service, so it hands over no modules.
package com.ocetnik.timer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class BackgroundTimerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
