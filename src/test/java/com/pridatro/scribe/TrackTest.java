/*
 * Tracks an event through the public Scribe API and reads the local event store back, checking
 * that the stored ride event shares its batch number with the ping event that opened the batch and
 * carries the device attributes. It also checks that a schema upgrade from 1 to 2 keeps the stored
 * events. A second test pins down how the attribute builder merges repeated keys and drops nulls.
 */
package com.pridatro.scribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridatro.scribe.internal.persistence.SqliteHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

public class TrackTest extends AppTestCase {

    @Test
    public void trackStoresTheEventInABatchOpenedByAPingWithTheDevice() throws Exception {
        Scribe scribe = scribe();
        scribe.setPublicUserId("user-7");
        scribe.track("ride.booked", new ScribeAttributeBuilder().value("12").bookingCode("B-1").custom("seats", 2));

        // The tracked name is stored with the prefix "dax.track.", so the wait and all later
        // lookups use "dax.track.ride.booked".
        await("ride.booked", that(() -> stored("dax.track.ride.booked") != null));
        List<JSONObject> events = storedEvents();
        // The first stored event is the ping; the keys checked in the loop below are only tested
        // for presence because their values depend on the device.
        JSONObject ping = events.get(0);
        assertEquals("scribe.ping", ping.getString("name"));
        JSONObject device = ping.getJSONObject("attributes");
        assertEquals("com.solrazo.grabbus_dax", device.getString("aid"));
        assertEquals("1.0.4", device.getString("avn"));
        assertEquals("Android", device.getString("ost"));
        for (String key : new String[]{"dvn", "dvm", "osv", "res", "dlc", "dvr"}) {
            assertTrue(key, device.has(key));
        }

        JSONObject ride = stored("dax.track.ride.booked");
        assertEquals(ping.getLong("batch"), ride.getLong("batch"));
        JSONObject attributes = ride.getJSONObject("attributes");
        assertEquals("12", attributes.getString("val"));
        assertEquals("B-1", attributes.getString("bkg"));
        assertEquals("2", attributes.getString("seats"));
        assertEquals("user-7", attributes.getString("pid"));
        // The session id must be ten digits, a dash, then exactly eleven more characters.
        assertTrue(attributes.getString("sid").matches("\\d{10}-.{11}"));

        // Running the upgrade over the already filled database must leave the event count
        // unchanged.
        SqliteHelper upgrade = new SqliteHelper(app, 0);
        upgrade.onUpgrade(upgrade.getWritableDatabase(), 1, 2);
        upgrade.close();
        assertEquals(events.size(), storedEvents().size());
    }

    @Test
    public void attributeBuilderKeepsTheFirstCustomValueAndDropsNulls() {
        // The named setter tag replaces the earlier custom "tag". A repeated custom key keeps its
        // first value "2". value(null) leaves "v". A null value or a null key adds nothing, so
        // only tag, seats and val remain, which is why the size is 3.
        Map<String, String> attributes = new ScribeAttributeBuilder()
                .custom("tag", "custom").tag("named")
                .custom("seats", "2").custom("seats", 3)
                .value("v").value(null)
                .custom("missing", (String) null).custom(null, true)
                .build();
        assertEquals("named", attributes.get("tag"));
        assertEquals("2", attributes.get("seats"));
        assertEquals("v", attributes.get("val"));
        assertFalse(attributes.containsKey("missing"));
        assertEquals(3, attributes.size());
    }
}
