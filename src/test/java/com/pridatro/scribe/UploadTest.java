/*
 * Runs the SDK against a local backend that is started before each test and whose replies are set
 * through backendFile. The tests check three things. The upload scheduler sends the stored batch
 * and deletes it only after the backend accepts it. A refused upload is retried on a later run. A
 * qos config returned by the backend is saved and then turns on recording of debug console logs.
 * Without any tracked events, a single upload still sends the ping and app start, and a long idle
 * stretch produces one extra ping.
 */
package com.pridatro.scribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class UploadTest extends AppTestCase {
    private static final Duration TICK = Duration.ofSeconds(11);

    @Before
    public void backend() throws Exception {
        startBackend();
    }

    @Test
    public void schedulerSendsTheOldestBatchDropsItAndAppliesTheQosConfig() throws Exception {
        String qos = "{\"qos\":{\"logs.debug\":1}}";
        backendFile("qos.json", qos);
        Scribe scribe = scribe();
        scribe.track("ride.booked", new ScribeAttributeBuilder().value("1"));
        await("stored events", that(() -> storedNames().contains("dax.track.ride.booked")));

        // Three events reach the backend in order: the batch's ping, the app start the SDK tracks
        // by itself, then the ride. The empty store shows that the batch was dropped after it was
        // sent.
        awaitAdvancing("upload", that(() -> storedEvents().isEmpty() && backendEvents().size() == 3));
        List<JSONObject> sent = backendEvents();
        assertEquals("scribe.ping", sent.get(0).getString("name"));
        assertEquals("dax.track.app.start", sent.get(1).getString("name"));
        assertEquals("1", sent.get(2).getJSONObject("attributes").getString("val"));

        // The backend's config body is kept verbatim under key "cf" of the "scribe" preferences.
        await("saved config", that(() -> qos.equals(
                app.getSharedPreferences("scribe", Context.MODE_PRIVATE).getString("cf", null))));
        scribe.registerDebugConsoleLog(Log.DEBUG, "Console", "now recorded", null);
        await("debug log", that(() -> stored("dax.logs.debug") != null));
    }

    @Test
    public void failedUploadKeepsTheBatchForTheNextTick() throws Exception {
        backendFile("status", "503");
        scribe().track("ride.booked", null);
        await("stored events", that(() -> storedNames().contains("dax.track.ride.booked")));

        awaitAdvancing("refused upload", that(() -> backendEvents().size() == 3));
        assertEquals(3, storedEvents().size());

        // Clearing the status restores normal replies. The same three events are sent again, the
        // backend total reaches six, and only now is the store emptied.
        backendFile("status", null);
        awaitAdvancing("second upload", that(() -> storedEvents().isEmpty() && backendEvents().size() == 6));
    }

    @Test
    public void anIdleSdkSendsAPing() throws Exception {
        // Nothing is tracked here, so the first upload carries just the ping and the app start.
        awaitAdvancing("first upload", that(() -> storedEvents().isEmpty() && backendEvents().size() == 2));
        // Waiting for the queued next run makes sure the tick below happens with the scheduler
        // resumed, not while an upload is still in progress.
        await("resumed scheduler", UploadTest::nextRunQueued);

        advance(TICK);
        assertEquals(2, backendEvents().size());
        // After ten idle minutes one more ping arrives, and it carries the device attributes such
        // as "aid".
        advance(Duration.ofMinutes(10));
        await("idle ping", that(() -> backendEvents().size() == 3));
        assertEquals("scribe.ping", backendEvents().get(2).getString("name"));
        assertTrue(backendEvents().get(2).getJSONObject("attributes").has("aid"));
    }

    /** The Event-Scheduler has its next run queued for later, as resume leaves it after an upload. */
    private static boolean nextRunQueued() {
        // Looks through all live threads for the handler thread named "Event-Scheduler". Its
        // looper's next task time is compared with uptime, and false is returned when no such
        // thread exists.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("Event-Scheduler")) {
                Looper looper = ((HandlerThread) thread).getLooper();
                return shadowOf(looper).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis();
            }
        }
        return false;
    }
}
