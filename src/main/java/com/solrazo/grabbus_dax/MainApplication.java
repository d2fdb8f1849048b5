/*
 * Application entry point that registers the React Native packages, starts the Scribe SDK and
 * primes Firebase Remote Config for ForceUpdateChecker. onCreate first loads native libraries with
 * SoLoader, then initializes Scribe, then sets the Remote Config defaults. It then starts a fetch
 * whose result is activated in the completion callback. Until fetched values are activated,
 * ForceUpdateChecker sees the defaults, where update-required is false, so no update prompt
 * appears.
 */
package com.solrazo.grabbus_dax;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import co.apptailor.googlesignin.RNGoogleSigninPackage;

import com.agontuk.RNFusedLocation.RNFusedLocationPackage;
import com.babisoft.ReactNativeLocalization.ReactNativeLocalizationPackage;
import com.bugsnag.BugsnagReactNative;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pridatro.scribe.Scribe;
import com.pridatro.scribe.ScribeFactory;
import com.solrazo.grabbus_dax.RNBuildInfoModule.BuildInfoPackage;
import com.solrazo.grabbus_dax.RNExitAppModule.ExitAppPackage;
import com.solrazo.grabbus_dax.RNOpenSettingsModule.OpenSettingsPackage;
import com.solrazo.grabbus_dax.RNScribeEventModule.ScribeBridgePackage;
import com.oblador.keychain.KeychainPackage;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.zmxv.RNSound.RNSoundPackage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends Application implements ReactApplication {

  private Scribe scribe;
  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
          // Each package listed here exposes its native modules to JavaScript, and a module left
          // out of this list cannot be reached from the bundle.
          return Arrays.<ReactPackage>asList(
              new MainReactPackage(),
              new RNSoundPackage(),
              new BackgroundTimerPackage(),
              BugsnagReactNative.getPackage(),
              new KeychainPackage(),
              new RNCameraPackage(),
              new RNGoogleSigninPackage(),
              new ReactNativeLocalizationPackage(),
              new OpenSettingsPackage(),
              new ExitAppPackage(),
              new BuildInfoPackage(),
              new ScribeBridgePackage(),
              new RNFusedLocationPackage()
          );
        }

        @Override
        protected String getJSMainModuleName() {
          // Name of the JavaScript entry module that the host loads from the bundle.
          return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
          // Developer support is off, so there is no dev menu or packager reload and the app runs
          // from its bundled JavaScript.
          return false;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries must be set up before any React Native code runs.
    SoLoader.init(this, /* native exopackage */ false);

    scribe = ScribeFactory.getInstance(this);
    scribe.initialize("dax", false);

    final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    Map<String, Object> configDefaults = new HashMap<>();
    configDefaults.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, false);
    // This default matches the version hard-coded in ForceUpdateChecker. Even with the flag on,
    // nothing fires until the remote value sorts higher.
    configDefaults.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "1.0.4");
    configDefaults.put(ForceUpdateChecker.KEY_UPDATE_URL, "https://play.google.com/apps/testing/com.solrazo.grabbus_dax");
    firebaseRemoteConfig.setDefaults(configDefaults);
    // fetch(0) sets the cache expiration to zero seconds, so each app start requests fresh values
    // instead of reusing cached ones.
    firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
          Log.d("FirebaseRemoteConfig", "remote config is fetched.");
          // Fetched values take effect only once activated, so only checks that run after this
          // point see them.
          firebaseRemoteConfig.activateFetched();
        } else {
          Log.d("FirebaseRemoteConfig", "fetching remote config failed.");
        }
      }
    });
  }

  /**
   * Returns the Scribe instance created in onCreate, which is null before onCreate has run.
   */
  public Scribe getScribe() {
    return scribe;
  }
}
