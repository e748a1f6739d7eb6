/*
 * Stores and reads one string key in a private shared-preferences file, through a lazily created
 * singleton. getInstance must run before getKey or setKey, because it is what opens the
 * preferences file kept in the static field.
 */
package com.dranetor.consumer.gcm.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranetor.consumer.HSApplication;

public class GcmPreferences {
    private static SharedPreferences prefs;
    private static GcmPreferences instance = null;
    private static Object lock = new Object();
    private GcmPreferences() {
    }

    /**
     * Returns an instance.
     * @return GcmPreferences instance.
     */
    public static GcmPreferences getInstance() {
        // Holding the lock makes the null check and the setting of both static fields a single
        // step, so parallel first calls still create only one instance.
        synchronized (lock) {
            if (instance == null) {
                prefs = HSApplication.getInstance().getSharedPreferences("dranetorGCM", Context.MODE_PRIVATE);
                instance = new GcmPreferences();
            }
        }
        return instance;
    }

    public String getKey() {
        // Returns an empty string when no key has been stored yet.
        return prefs.getString("PREFERENCE_KEY_GCM_KEY", "");
    }

    public void setKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREFERENCE_KEY_GCM_KEY", key);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }
}
