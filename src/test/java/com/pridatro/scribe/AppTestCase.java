package com.pridatro.scribe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pridatro.scribe.internal.LogUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric creates MainApplication from the manifest for every test; this base starts the
 * backend stand-in once, reads what the SDK stored and what the backend received, and clears the
 * static singletons that would otherwise carry one test's application into the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final File BACKEND = new File(System.getProperty("backend.dir"));
    private static Process backend;

    protected final Context app = RuntimeEnvironment.getApplication();

    protected static synchronized void startBackend() throws Exception {
        for (String file : new String[]{"events.jsonl", "variables.jsonl", "qos.json", "status", "variables.json"}) {
            new File(BACKEND, file).delete();
        }
        if (backend != null) return;
        String java = System.getProperty("java.home") + "/bin/java";
        backend = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "scribebackend.ScribeBackend", BACKEND.getPath(), "443").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        assertTrue("backend stand-in did not start: " + line, "ready".equals(line));
    }

    protected static void backendFile(String name, String content) throws Exception {
        if (content == null) new File(BACKEND, name).delete();
        else Files.write(new File(BACKEND, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    protected static List<String> backendLines(String name) throws Exception {
        File file = new File(BACKEND, name);
        return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<>();
    }

    /** Events received by the backend, in order. */
    protected static List<JSONObject> backendEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String line : backendLines("events.jsonl")) events.add(new JSONObject(line));
        return events;
    }

    /** Stored events as {name, attributes}, in the order they were saved. */
    protected List<JSONObject> storedEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        File db = app.getDatabasePath("scribe.sqlite");
        if (!db.exists()) return events;
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery("SELECT name, data, batch_id FROM events ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                events.add(new JSONObject().put("name", cursor.getString(0))
                        .put("attributes", new JSONObject(cursor.getString(1))).put("batch", cursor.getLong(2)));
            }
        }
        return events;
    }

    protected List<String> storedNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject event : storedEvents()) names.add(event.getString("name"));
        return names;
    }

    protected JSONObject stored(String name) throws Exception {
        for (JSONObject event : storedEvents()) if (event.getString("name").equals(name)) return event;
        return null;
    }

    protected static void await(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    protected interface Check {
        boolean test() throws Exception;
    }

    protected static BooleanSupplier that(Check check) {
        return () -> {
            try {
                return check.test();
            } catch (Exception e) {
                return false;
            }
        };
    }

    /** Waits while moving the device clock on a second at a time, so that scheduled work comes due. */
    protected static void awaitAdvancing(String what, BooleanSupplier condition) throws Exception {
        await(what, () -> {
            advance(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    /** Moves the device clock on, which runs what the SDK's schedulers have due by then. */
    protected static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected Scribe scribe() {
        return ScribeFactory.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new SDK instance over the same device storage, as after a restart of the app. */
    protected Scribe restart() throws Exception {
        // Waits until the running instance has created the events table (storedEvents throws until
        // then): a second helper opening the new database at the same time would create it again.
        await("events table", that(() -> app.getDatabasePath("scribe.sqlite").exists() && storedEvents() != null));
        clear(ScribeFactory.class, "scribeSingletonInstance");
        return scribe();
    }

    @After
    public void clearSingletons() throws Exception {
        // Ends the SDK schedulers of this test's instances, which would otherwise keep running,
        // once the work they are doing (a request, say) is over.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().endsWith("-Scheduler")) {
                ((HandlerThread) thread).quit();
                thread.join(10000);
            }
        }
        clear(ScribeFactory.class, "scribeSingletonInstance");
        clear(FirebaseRemoteConfig.class, "instance");
        clear(OkHttpClientProvider.class, "sFactory");
        LogUtil.setLogLevel(ScribeLogcatLevel.WARN);
        System.clearProperty(FirebaseRemoteConfig.PUBLISHED_VALUES_PROPERTY);
    }

    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
