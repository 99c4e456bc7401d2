// Stand-in for Firebase Remote Config, because the real one fetches from Google's servers; values come from a properties file (system property carworld.remoteconfig) and system properties.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> activated = new ConcurrentHashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** The fetch interval means nothing here: every fetchAndActivate reads the setting afresh. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Loads the file named by carworld.remoteconfig (if any), overlays system properties with the same keys, activates. */
    public Task<Boolean> fetchAndActivate() {
        Properties props = new Properties();
        String path = System.getProperty("carworld.remoteconfig");
        if (path != null && new File(path).isFile()) {
            try (InputStream in = new FileInputStream(path)) {
                props.load(in);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
        for (String key : props.stringPropertyNames()) {
            activated.put(key, System.getProperty(key, props.getProperty(key)));
        }
        return Tasks.forResult(true);
    }

    /** The activated value, else the system property of that name, else "". */
    public String getString(String key) {
        String value = activated.get(key);
        if (value == null) value = System.getProperty(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String v = getString(key).trim().toLowerCase();
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }
}
