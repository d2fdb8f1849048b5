/*
 * Checks that the client type given to each initialize call names the events tracked after it. It
 * also checks that an instance stores its app-start event only on its first initialize, and that
 * an event and a log sent before initialize are never stored.
 */
package com.pridatro.scribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Collections;

public class InitializeTest extends AppTestCase {

    @Test
    public void initializeNamesTheClientEachTimeButStartsOnce() throws Exception {
        Scribe scribe = restart();
        scribe.track("too.early", null);
        // The instance is not initialized yet, so neither this event nor this log should be
        // stored.
        scribe.log("Tag", "too early", Scribe.LogLevel.CRITICAL);

        scribe.initialize(Scribe.ClientType.PAX, true);
        scribe.track("first", null);
        await("first", that(() -> storedNames().contains("pax.track.first")));
        // The second initialize switches the prefix to dax, but it must not store another app
        // start.
        scribe.initialize(Scribe.ClientType.DAX, false);
        scribe.track("second", null);

        await("second", that(() -> storedNames().contains("dax.track.second")));
        assertEquals(1, Collections.frequency(storedNames(), "pax.track.app.start"));
        // the one that MainApplication's own instance stored
        assertEquals(1, Collections.frequency(storedNames(), "dax.track.app.start"));
        // No stored name may contain "early".
        assertFalse(storedNames().toString().contains("early"));
    }
}
