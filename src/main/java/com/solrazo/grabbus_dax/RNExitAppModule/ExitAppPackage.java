/*
 * Registers ExitAppModule with React Native. It returns one fresh module for the given React
 * context, wrapped in an immutable list of a single item.
 */
package com.solrazo.grabbus_dax.RNExitAppModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class ExitAppPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new ExitAppModule(reactContext));
    }
}
