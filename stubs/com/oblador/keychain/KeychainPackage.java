// Stand-in for the React Native plug-in package com.oblador.keychain.KeychainPackage (keychain). Its native side needs the
// JavaScript runtime or a device service, so it hands over no modules.
package com.oblador.keychain;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class KeychainPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
