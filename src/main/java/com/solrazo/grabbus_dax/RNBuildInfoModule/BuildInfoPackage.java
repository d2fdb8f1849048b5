/*
 * Registers BuildInfoModule with React Native. Each call builds one new module bound to the given
 * context and returns it in an immutable single-item list.
 */
package com.solrazo.grabbus_dax.RNBuildInfoModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class BuildInfoPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new BuildInfoModule(reactContext));
    }
}
