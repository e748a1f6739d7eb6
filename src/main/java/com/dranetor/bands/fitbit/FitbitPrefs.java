/*
 * Shared access point to the private "fitbit" SharedPreferences file. getInstance runs
 * PrefsInitializer, which installs the file into the static sharedPreferences field and returns
 * the one FitbitPrefs held by InstanceHolder. getString and saveCredentials then read and write
 * through that field. Calling either of them before any getInstance or init call throws
 * UninitializedPropertyAccessException.
 */
package com.dranetor.bands.fitbit;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FitbitPrefs {

    public static final FitbitPrefs.Companion Companion = new FitbitPrefs.Companion((DefaultConstructorMarker)null);

    public static FitbitPrefs getInstance(Context applicationContext) {
        return Companion.getInstance(applicationContext);
    }

    public static final void init(SharedPreferences sharePrefs) {
        sharedPreferences = sharePrefs;
    }

    public final String getString(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences prefs = sharedPreferences;
        if (prefs == null) {
            // This call throws, so the getString call below never runs with a null field.
            Intrinsics.throwUninitializedPropertyAccessException("mSharedPreferences");
        }

        // Returns null when the key has never been written.
        return prefs.getString(key, (String)null);
    }

    public final void saveCredentials(String clientId, String apiKey, String secretKey) {

        Intrinsics.checkNotNullParameter(clientId, "clientId");
        Intrinsics.checkNotNullParameter(apiKey, "apiKey");
        Intrinsics.checkNotNullParameter(secretKey, "secretKey");

        SharedPreferences prefs = sharedPreferences;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSharedPreferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The client id is stored under the CODE key. apply writes asynchronously, so the change
        // is visible in memory at once but reaches disk later.
        editor.putString("PREFERENCE_KEY_FITBIT_CODE", clientId);
        editor.putString("PREFERENCE_KEY_FITBIT_API_KEY", apiKey);
        editor.putString("PREFERENCE_KEY_FITBIT_SECRET_KEY", secretKey);
        editor.apply();
    }

    private static SharedPreferences sharedPreferences;

    private FitbitPrefs() {
    }

    public FitbitPrefs(DefaultConstructorMarker marker) {
        this();
    }

    static final class InstanceHolder {

        public static final InstanceHolder INSTANCE = new InstanceHolder();
        private static final FitbitPrefs prefs = new FitbitPrefs((DefaultConstructorMarker)null);

        public final FitbitPrefs getPrefs() {
            return prefs;
        }

        private InstanceHolder() {
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final FitbitPrefs getInstance(
                Context applicationContext) {
            Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
            // A new Lazy is built on every call, so the initializer runs and reinstalls the
            // preferences each time; the returned object is still the same InstanceHolder
            // instance.
            Lazy<FitbitPrefs> lazy = LazyKt.lazy(new PrefsInitializer(applicationContext));
            return unwrap(lazy);
        }

        private static final FitbitPrefs unwrap(Lazy<FitbitPrefs> lazy) {
            return lazy.getValue();
        }
    }
}
