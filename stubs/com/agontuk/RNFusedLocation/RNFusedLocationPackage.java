// Stand-in for the React Native plug-in package com.agontuk.RNFusedLocation.RNFusedLocationPackage (fused location). Its native side needs the
// JavaScript runtime or a device service, so it hands over no modules.
package com.agontuk.RNFusedLocation;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class RNFusedLocationPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
