/*
 * Checks the session kept as JSON text under the "AppSession" preference, with an id and a
 * startTrackTime. A new instance reuses the session after 29 idle minutes, but not after a further
 * 31. A time tick keeps it at 119 minutes and renews it at 121. Going to the background keeps the
 * id but moves startTrackTime on; coming back 31 minutes later starts a new session.
 */
package com.pridatro.scribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solrazo.grabbus_dax.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestCase {

    private JSONObject session() throws Exception {
        // Read again on every call, so each check sees the latest write.
        return new JSONObject(app.getSharedPreferences("scribe", Context.MODE_PRIVATE).getString("AppSession", null));
    }

    private String sessionId() throws Exception {
        return session().getString("id");
    }

    private void awaitNewSession(String old) throws Exception {
        // Polls until the id differs from old, and fails once the base class's timeout has passed.
        await("new session", that(() -> !old.equals(sessionId())));
    }

    @Test
    public void sessionIsRestoredWhileFreshAndRenewedOnceExpired() throws Exception {
        String first = sessionId();
        // Ten digits, a dash, then eleven base64 characters, e.g. 1234567890-abcDEF012+/.
        assertTrue(first, first.matches("\\d{10}-[A-Za-z0-9+/]{11}"));

        // After 29 idle minutes the new instance restores the same session.
        advance(Duration.ofMinutes(29));
        restart().initialize("dax", false);
        assertEquals(first, sessionId());

        // 31 more minutes go past the expiry, so the next instance starts a new session.
        advance(Duration.ofMinutes(31));
        restart().initialize("dax", false);
        assertNotEquals(first, sessionId());
    }

    @Test
    public void sessionRenewsOnATimeTickAndOnReturnFromTheBackground() throws Exception {
        String first = sessionId();
        advance(Duration.ofMinutes(119));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // idle delivers the queued broadcast on the main looper. The sleep then gives any
        // background renewal time to show before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(first, sessionId());

        // Two more minutes make 121 in all, and this tick renews the session.
        advance(Duration.ofMinutes(2));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        awaitNewSession(first);

        String second = sessionId();
        long started = session().getLong("startTrackTime");
        // The extra minute makes the new startTrackTime strictly later than the one read above.
        advance(Duration.ofMinutes(1));
        ((Application) app).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // TRIM_MEMORY_UI_HIDDEN marks going to the background. It updates startTrackTime rather
        // than starting a new session.
        await("session kept on going to the background", that(() -> session().getLong("startTrackTime") > started));
        assertEquals(second, sessionId());
        // 31 minutes in the background pass the limit, so creating MainActivity starts a new
        // session.
        advance(Duration.ofMinutes(31));
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitNewSession(second);
    }
}
