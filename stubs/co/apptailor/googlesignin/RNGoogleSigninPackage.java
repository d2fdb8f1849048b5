// Stand-in for the React Native plug-in package co.apptailor.googlesignin.RNGoogleSigninPackage (Google sign-in). Its native side needs the
// JavaScript runtime or a device service, so it hands over no modules.
package co.apptailor.googlesignin;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class RNGoogleSigninPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
