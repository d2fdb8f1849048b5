// Stand-in for React Native's ReactApplication (the JavaScript runtime is native and cannot run here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
