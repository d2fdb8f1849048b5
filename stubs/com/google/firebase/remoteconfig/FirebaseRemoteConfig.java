// Stand-in for Firebase Remote Config (not served). The published values, which the Remote Config
// server would hold, are a JSON object in the file that the system property
// "firebase.remoteconfig.published" names; a fetch fails when there is none.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String PUBLISHED_VALUES_PROPERTY = "firebase.remoteconfig.published";

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    /**
     * Fetches the published values in a task on the main thread; they take effect on activateFetched.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The cacheExpirationSeconds argument is ignored in this stub, so every call reads the
        // published values again, unlike Firebase, which reuses an earlier fetch that is younger
        // than that age.
        final Task<Void> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> values = readPublishedValues();
                synchronized (FirebaseRemoteConfig.this) {
                    if (values != null) {
                        fetched = values;
                    }
                }
                task.complete(values != null);
            }
        });
        return task;
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized boolean getBoolean(String key) {
        // In this stub only "true", in any case, reads as true, unlike Firebase, which also reads
        // values such as "1", "yes" or "on" as true.
        return Boolean.parseBoolean(getValue(key));
    }

    public synchronized String getString(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    private String getValue(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? String.valueOf(defaults.get(key)) : null;
    }

    private static Map<String, String> readPublishedValues() {
        String path = System.getProperty(PUBLISHED_VALUES_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return values;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
