/*
 * Provides the launch helper that the app-level tests share. It writes the Remote Config values to
 * publish, builds MainActivity through its full start-up, then idles the main looper so the queued
 * fetch completes. The test checks what start-up leaves behind: a Scribe instance that has tracked
 * the app start, and Remote Config values mixing published and unpublished keys. It also checks a
 * React root view for "grabbus_dax" whose context holds the four native modules.
 */
package com.solrazo.grabbus_dax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pridatro.scribe.AppTestCase;
import com.solrazo.grabbus_dax.RNBuildInfoModule.BuildInfoModule;
import com.solrazo.grabbus_dax.RNExitAppModule.ExitAppModule;
import com.solrazo.grabbus_dax.RNOpenSettingsModule.OpenSettingsModule;
import com.solrazo.grabbus_dax.RNScribeEventModule.ScribeBridgeModule;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class LaunchTest extends AppTestCase {

    /**
     * Publishes the Remote Config values, then launches MainActivity as the launcher does and lets
     * the main thread run what is queued (the Remote Config fetch completes there).
     */
    static ActivityController<MainActivity> launch(String publishedRemoteConfig) throws Exception {
        // The values go to a temporary file, and its path is handed over through the system
        // property that FirebaseRemoteConfig names.
        File published = File.createTempFile("remote-config", ".json");
        Files.write(published.toPath(), publishedRemoteConfig.getBytes());
        System.setProperty(FirebaseRemoteConfig.PUBLISHED_VALUES_PROPERTY, published.getPath());
        // setup() runs the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void launchStartsScribeRemoteConfigAndTheReactHost() throws Exception {
        // Only the store URL is published; the version and the required flag are not.
        MainActivity activity = launch("{\"force_update_store_url\":\"https://store.example/dax\"}").get();

        MainApplication application = (MainApplication) activity.getApplication();
        assertNotNull(application.getScribe());
        await("app.start", that(() -> storedNames().contains("dax.track.app.start")));

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        assertEquals("https://store.example/dax", remoteConfig.getString(ForceUpdateChecker.KEY_UPDATE_URL));
        // The unpublished keys read back as "1.0.4" and false.
        assertEquals("1.0.4", remoteConfig.getString(ForceUpdateChecker.KEY_CURRENT_VERSION));
        assertFalse(remoteConfig.getBoolean(ForceUpdateChecker.KEY_UPDATE_REQUIRED));

        // The React root view is the first child of the activity's content view.
        ReactRootView rootView = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("grabbus_dax", rootView.getJSModuleName());
        ReactContext reactContext = activity.getReactInstanceManager().getCurrentReactContext();
        assertNotNull(reactContext.getNativeModule(BuildInfoModule.class));
        assertNotNull(reactContext.getNativeModule(ExitAppModule.class));
        assertNotNull(reactContext.getNativeModule(OpenSettingsModule.class));
        assertNotNull(reactContext.getNativeModule(ScribeBridgeModule.class));
    }
}
