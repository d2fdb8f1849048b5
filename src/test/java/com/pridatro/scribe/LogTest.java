/*
 * Checks that log calls become stored events named client.logs.level, with the tag and the
 * formatted message as attributes. It also checks that debug and info logs are not stored under
 * the default settings.
 */
package com.pridatro.scribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Log;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class LogTest extends AppTestCase {

    @Test
    public void logsAreStoredByLevelAndDebugAndInfoIgnoredByDefault() throws Exception {
        // No initialize call here: the events are expected under dax, the client the application's
        // own instance already set.
        Scribe scribe = scribe();
        ScribeLogger logger = new ScribeLogger(scribe, "Checkout");
        logger.debug("debug");
        logger.info("info");
        scribe.log("Checkout", "plain");
        scribe.registerDebugConsoleLog(Log.DEBUG, "Console", "console line", null);
        // Formatted from its arguments: %d with 4 gives "seat 4 taken".
        logger.warn("seat %d taken", 4);
        logger.error("card declined");
        logger.critical("payments down");

        // Critical is the last call made, so the test waits for it before reading the others.
        await("critical log", that(() -> stored("dax.logs.critical") != null));
        JSONObject warn = stored("dax.logs.warn").getJSONObject("attributes");
        assertEquals("Checkout", warn.getString("tag"));
        assertEquals("seat 4 taken", warn.getString("log"));
        assertEquals("card declined", stored("dax.logs.error").getJSONObject("attributes").getString("log"));
        List<String> names = storedNames();
        // Debug and info were logged but are absent, which shows the default level filter at work.
        assertFalse(names.contains("dax.logs.debug"));
        assertFalse(names.contains("dax.logs.info"));
    }
}
