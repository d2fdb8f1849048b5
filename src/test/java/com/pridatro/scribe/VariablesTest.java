/*
 * Defines typed variables against a backend that serves four values: a string, a double, a long
 * and a boolean. A forced update needs an auth token. It assigns all backend values, calls the
 * change and completion handlers, and writes a cache file. The next start reads the values back
 * from that file. A truncated cache file is deleted and the defaults stay. Updating one variable
 * sends a request naming only that variable. Blank names throw, and a value of the wrong type is
 * logged and ignored.
 */
package com.pridatro.scribe;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import com.pridatro.scribe.experiments.ScribeVariable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class VariablesTest extends AppTestCase {

    @Before
    public void backend() throws Exception {
        startBackend();
        backendFile("variables.json", "{\"color\":\"red\",\"ratio\":2.5,\"count\":7,\"enabled\":true}");
    }

    @Test
    public void forcedUpdateAssignsBackendValuesAndTheCacheServesTheNextStart() throws Exception {
        Scribe scribe = scribe();
        scribe.setAuthToken("token-1");
        ScribeVariable<String> color = scribe.defineVariable("color", "blue");
        ScribeVariable<Double> ratio = scribe.defineVariable("ratio", 1.0);
        ScribeVariable<Long> count = scribe.defineVariable("count", 1L);
        ScribeVariable<Boolean> enabled = scribe.defineVariable("enabled", false);
        List<String> changes = new CopyOnWriteArrayList<>();
        color.addValueChangedHandler((now, before) -> changes.add(before + "->" + now));
        CountDownLatch finished = new CountDownLatch(1);
        scribe.addForceVariableUpdateHandler(finished::countDown);

        scribe.forceAllVariablesUpdate();

        assertTrue(finished.await(10, SECONDS));
        assertEquals("red", color.getValue());
        assertEquals(2.5, ratio.getValue(), 0);
        assertEquals(7L, (long) count.getValue());
        assertTrue(enabled.getValue());
        assertEquals(Collections.singletonList("blue->red"), changes);
        // The forced update leaves "scribe-vars.cache" in the app's files directory; the restarted
        // SDK below reads count 7 from it instead of the default 1.
        assertTrue(new File(app.getFilesDir(), "scribe-vars.cache").exists());

        Scribe next = restart();
        ScribeVariable<Long> cachedCount = next.defineVariable("count", 1L);
        CountDownLatch added = new CountDownLatch(1);
        cachedCount.addValueChangedHandler((now, before) -> {
            try {
                added.await(10, SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        CountDownLatch ready = new CountDownLatch(1);
        next.addAllVariablesReadyHandler(ready::countDown);
        next.initialize("dax", false);
        // Added while the storage load is held up, it is told only after the load is done.
        AtomicLong readyCountSeenAfterInitialize = new AtomicLong(-1);
        CountDownLatch readyAfterInitialize = new CountDownLatch(1);
        next.addAllVariablesReadyHandler(() -> {
            // The value starts at -1 and is only set if the late handler runs. Seeing 0 means the
            // first ready handler had already fired when the late one ran.
            readyCountSeenAfterInitialize.set(ready.getCount());
            readyAfterInitialize.countDown();
        });
        added.countDown();
        assertTrue(ready.await(10, SECONDS));
        assertEquals(7L, (long) cachedCount.getValue());
        assertTrue(readyAfterInitialize.await(10, SECONDS));
        assertEquals(0L, readyCountSeenAfterInitialize.get());
    }

    @Test
    public void aBrokenCacheFileIsDroppedAndTheVariablesKeepTheirDefaults() throws Exception {
        File cache = new File(app.getFilesDir(), "scribe-vars.cache");
        // The JSON lacks its closing brace, so it cannot be parsed.
        Files.write(cache.toPath(), "{\"count\":7".getBytes(StandardCharsets.UTF_8));
        Scribe scribe = restart();
        ScribeVariable<Long> count = scribe.defineVariable("count", 1L);
        CountDownLatch ready = new CountDownLatch(1);
        scribe.addAllVariablesReadyHandler(ready::countDown);
        scribe.initialize("dax", false);

        assertTrue(ready.await(10, SECONDS));
        // The unreadable cache leaves count at its default of 1, still fires the ready handler,
        // and the file is removed.
        assertEquals(1L, (long) count.getValue());
        assertFalse(cache.exists());
    }

    @Test
    public void oneVariableUpdatesAloneAndOnlyWithAToken() throws Exception {
        Scribe scribe = scribe();
        ScribeVariable<String> color = scribe.defineVariable("color", "blue");
        ScribeVariable<Long> count = scribe.defineVariable("count", 1L);
        // No token is set yet. The short sleep gives a request time to appear, and the backend's
        // request log must stay empty.
        scribe.forceAllVariablesUpdate();
        Thread.sleep(300);
        assertTrue(backendLines("variables.jsonl").isEmpty());

        scribe.setAuthToken("token-1");
        CountDownLatch changed = new CountDownLatch(1);
        color.addValueChangedHandler((now, before) -> changed.countDown());
        // Only color is requested; count keeps 1 although the backend holds 7. The recorded
        // request body is the one-element name list ["color"].
        color.forceUpdate();

        assertTrue(changed.await(10, SECONDS));
        assertEquals("red", color.getValue());
        assertEquals(1L, (long) count.getValue());
        assertEquals(Arrays.asList("[\"color\"]"), backendLines("variables.jsonl"));
    }

    @Test
    public void blankNamesAreRefusedAndWronglyTypedValuesLogged() throws Exception {
        // The backend returns a string for count, which is defined below with a Long default.
        backendFile("variables.json", "{\"count\":\"many\"}");
        Scribe scribe = scribe();
        try {
            // A name of only whitespace counts as empty and throws with the message checked below.
            scribe.defineVariable(" ", "x");
            fail("blank name accepted");
        } catch (RuntimeException expected) {
            assertEquals("Scribe variable name cannot be empty!", expected.getMessage());
        }
        ScribeVariable<Long> count = scribe.defineVariable("count", 1L);
        scribe.setAuthToken("token-1");
        CountDownLatch finished = new CountDownLatch(1);
        scribe.addForceVariableUpdateHandler(finished::countDown);

        scribe.forceAllVariablesUpdate();

        // The completion handler still fires. Count keeps its default, and an error under tag
        // "Scribe" names the variable.
        assertTrue(finished.await(10, SECONDS));
        assertEquals(1L, (long) count.getValue());
        assertTrue(ShadowLog.getLogsForTag("Scribe").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("scribe variable 'count'")));
    }
}
