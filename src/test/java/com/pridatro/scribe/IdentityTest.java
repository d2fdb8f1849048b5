/*
 * Checks that identity and client settings carry over to a new SDK instance built over the same
 * device storage. The first test sets a token and a public user id, then restarts. It expects the
 * kept token to let a variable fetch reach the local backend, and the user id to appear as "pid"
 * on later events. A reset must then drop both, bring variables back to their defaults and clear
 * the stored token key. The second test sets a dev stage, a fixed location and debug logging
 * before initialize. It waits for a ping that carries them, then checks that NONE silences the
 * "Scribe" logcat tag.
 */
package com.pridatro.scribe;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.pridatro.scribe.experiments.ScribeVariable;
import com.pridatro.scribe.internal.UserLocation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class IdentityTest extends AppTestCase {

    /**
     * Waits, within the base class's ten-second limit, until the event is stored, then returns its
     * attributes. Names are stored as client.track.name, so track("quiet") is found under
     * "dax.track.quiet".
     */
    private JSONObject attributesOf(String name) throws Exception {
        await(name, that(() -> stored(name) != null));
        return stored(name).getJSONObject("attributes");
    }

    @Test
    public void identityOutlivesARestartUntilReset() throws Exception {
        startBackend();
        // The backend serves red for color, so reading red shows that the fetch reached it.
        backendFile("variables.json", "{\"color\":\"red\"}");
        scribe().setAuthToken("token-1");
        scribe().setPublicUserId("user-1");

        // Token and user id were set only on the first instance, so the new one depends on what
        // was persisted.
        Scribe next = restart();
        ScribeVariable<String> color = next.defineVariable("color", "blue");
        next.initialize("dax", false);
        CountDownLatch fetched = new CountDownLatch(1);
        // Added before the forced update so that the update's completion releases the latch.
        next.addForceVariableUpdateHandler(fetched::countDown);
        next.forceAllVariablesUpdate();
        assertTrue("no request with the kept token", fetched.await(10, SECONDS));
        // Red instead of the local default blue shows that the request carrying the kept token
        // succeeded.
        assertEquals("red", color.getValue());
        next.track("after.restart", null);
        assertEquals("user-1", attributesOf("dax.track.after.restart").getString("pid"));

        CountDownLatch defaulted = new CountDownLatch(1);
        // Registered before reset, so the change back to the default counts the latch down.
        color.addValueChangedHandler((now, before) -> defaulted.countDown());
        next.reset();
        assertTrue(defaulted.await(10, SECONDS));
        assertEquals("blue", color.getValue());
        next.track("after.reset", null);
        assertFalse(attributesOf("dax.track.after.reset").has("pid"));
        // Reset must also remove the "at" entry from the SDK's "scribe" preferences.
        assertNull(app.getSharedPreferences("scribe", Context.MODE_PRIVATE).getString("at", null));
    }

    @Test
    public void settingsShapeTheNextPingAndTheLogcat() throws Exception {
        Scribe next = restart();
        next.setDevStage("beta");
        // Set before initialize so that the first ping already carries the location.
        next.setScribeLocationManager(new ScribeLocationManager() {
            @Override
            public UserLocation provideLastKnownLocation() {
                return new UserLocation(103.8, 1.3);
            }

            @Override
            public void onLocationFound(Function0<Unit> callback) {
                callback.invoke();
            }
        });
        ScribeFactory.setLogLevel(ScribeLogcatLevel.DEBUG);
        next.initialize("dax", false);

        await("ping of the new instance", that(() -> {
            for (JSONObject event : storedEvents()) {
                JSONObject attributes = event.getJSONObject("attributes");
                if (event.getString("name").equals("scribe.ping") && attributes.has("stage")) {
                    // loc is latitude first, with six decimals: latitude 1.3 and longitude 103.8
                    // give "1.300000,103.800000". Pings with no stage are passed over.
                    return attributes.getString("stage").equals("beta")
                            && attributes.getString("loc").equals("1.300000,103.800000");
                }
            }
            return false;
        }));
        // At DEBUG the SDK's debug lines reach logcat while it initializes.
        assertTrue(ShadowLog.getLogsForTag("Scribe").stream().anyMatch(log -> log.type == Log.DEBUG));

        ScribeFactory.setLogLevel(ScribeLogcatLevel.NONE);
        // Cleared so that only lines written after the switch to NONE are checked.
        ShadowLog.clear();
        next.track("quiet", null);
        // Waiting for the stored event makes sure the SDK has done its work, and so had its chance
        // to log, before the check.
        attributesOf("dax.track.quiet");
        assertTrue(ShadowLog.getLogsForTag("Scribe").isEmpty());
    }
}
