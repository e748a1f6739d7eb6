/*
 * Stores the pedometer's state in the private "band" SharedPreferences file: the current day's
 * step record and the accumulated report, both as strings, plus the time of the last sync. One
 * instance is created under a lock on first use, and the preferences handle is bound from the
 * context passed to that first call; contexts passed later are ignored. Writes use apply, so they
 * are committed asynchronously.
 */
package com.dranetor.bands.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PedometerPrefs {

    private static final String PREFERENCE_KEY_PEDOMETER_STEP = "PREFERENCE_KEY_PEDOMETER_STEP";
    private static final String PREFERENCE_KEY_PEDOMETER_STEP_LAST_SYNC = "PREFERENCE_KEY_PEDOMETER_STEP_LAST_SYNC";
    private static final String PREFERENCE_KEY_PEDOMETER_STEP_REPORT = "PREFERENCE_KEY_PEDOMETER_STEP_REPORT";
    private static SharedPreferences prefs;
    private static Object lock = new Object();
    private static PedometerPrefs instance = null;

    private PedometerPrefs() {
    }

    public static PedometerPrefs getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                prefs = context.getSharedPreferences("band", Context.MODE_PRIVATE);
                instance = new PedometerPrefs();
            }
        }
        return instance;
    }


    public String getStepReport() {
        // Returns an empty string when no report has been saved yet.
        return prefs.getString(PREFERENCE_KEY_PEDOMETER_STEP_REPORT, "");
    }

    public String getSteps() {
        return prefs.getString(PREFERENCE_KEY_PEDOMETER_STEP, "");
    }

    public void setLastSync(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREFERENCE_KEY_PEDOMETER_STEP_LAST_SYNC, time);
        editor.apply();
    }


    public void setStepReport(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_KEY_PEDOMETER_STEP_REPORT, time);
        editor.apply();
    }

    public void setSteps(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_KEY_PEDOMETER_STEP, time);
        editor.apply();
    }

}
