/*
 * Launches the app with nothing published and calls each native module directly, as the JavaScript
 * side would. Build info constants carry the package's version and name. Open settings starts the
 * app-details screen for this package. The Scribe bridge tracks events, logs, and stores the token
 * and public user id. Exit finishes the activity and kills the process.
 */
package com.solrazo.grabbus_dax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.pridatro.scribe.AppTestCase;
import com.solrazo.grabbus_dax.RNBuildInfoModule.BuildInfoModule;
import com.solrazo.grabbus_dax.RNExitAppModule.ExitAppModule;
import com.solrazo.grabbus_dax.RNOpenSettingsModule.OpenSettingsModule;
import com.solrazo.grabbus_dax.RNScribeEventModule.ScribeBridgeModule;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;

public class NativeModulesTest extends AppTestCase {

    @Test
    public void modulesAnswerTheJavaScriptSide() throws Exception {
        MainActivity activity = LaunchTest.launch("{}").get();
        ReactContext react = activity.getReactInstanceManager().getCurrentReactContext();

        Map<String, Object> buildInfo = react.getNativeModule(BuildInfoModule.class).getConstants();
        assertEquals("1.0.4", buildInfo.get("versionName"));
        assertEquals("com.solrazo.grabbus_dax", buildInfo.get("packageName"));
        // versionCode must be the boxed Integer 5, since the int literal is boxed before
        // comparison.
        assertEquals(5, buildInfo.get("versionCode"));

        react.getNativeModule(OpenSettingsModule.class).openSettings();
        // The settings intent is looked up on the application's shadow, not the activity's.
        Intent settings = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.solrazo.grabbus_dax"), settings.getData());

        ScribeBridgeModule bridge = react.getNativeModule(ScribeBridgeModule.class);
        bridge.setAuthToken("token-1");
        bridge.setPublicUserId("user-1");
        // The string, double and boolean in the map all come back as text: "A1", "2.5" and "true".
        bridge.track("ride.booked", JavaOnlyMap.of("stop", "A1", "fare", 2.5, "paid", true));
        // The level "error" puts the log in the event "dax.logs.error", with the tag under "tag"
        // and the message under "log".
        bridge.log("Payment", "card declined", "error");
        await("bridge events", that(() -> stored("dax.logs.error") != null));
        JSONObject ride = stored("dax.track.ride.booked").getJSONObject("attributes");
        assertEquals("A1", ride.getString("stop"));
        assertEquals("2.5", ride.getString("fare"));
        assertEquals("true", ride.getString("paid"));
        assertEquals("user-1", ride.getString("pid"));
        JSONObject log = stored("dax.logs.error").getJSONObject("attributes");
        assertEquals("Payment", log.getString("tag"));
        assertEquals("card declined", log.getString("log"));
        // The bridge's token is persisted under key "at" of the "scribe" preferences.
        assertEquals("token-1", app.getSharedPreferences("scribe", Context.MODE_PRIVATE).getString("at", null));

        react.getNativeModule(ExitAppModule.class).exitApp();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
