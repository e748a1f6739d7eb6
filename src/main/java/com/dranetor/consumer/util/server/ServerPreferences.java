/*
 * Stores server connection settings in a private SharedPreferences file named serverPreference.
 * One instance is built in Holder's static initializer, which the JVM runs once on first use of
 * Holder, so all callers share it. Companion.getInstance reaches that instance through a Kotlin
 * Lazy backed by ServerPreferencesInitializer. Getters return defaults for absent keys, and
 * setters save with apply.
 */
package com.dranetor.consumer.util.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranetor.consumer.HSApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class ServerPreferences {

    public static final Companion Companion = new Companion();

    /**
     * Class initialization runs once and is thread-safe under the JVM. It needs
     * HSApplication.getInstance() to return a live application by the time of the first access.
     */
    static final class Holder {

        private Holder() {
        }

        public static final Holder instance = new Holder();

        private static final ServerPreferences preferences;

        public final ServerPreferences getPreferences() {
            return preferences;
        }

        static {

            final ServerPreferences result = new ServerPreferences();
            SharedPreferences mPrefs =  HSApplication.getInstance().getSharedPreferences( "serverPreference", Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(mPrefs, "getInstance()\n          …CE, Context.MODE_PRIVATE)");
            // prefs is attached before the instance is published, so the shared instance never has
            // a null prefs.
            setPreferences(result, mPrefs);
            preferences = result;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        private static ServerPreferences getInstance(Lazy<ServerPreferences> preferences) {
            return preferences.getValue();
        }

        public final ServerPreferences getInstance() {
            // Builds a new Lazy on every call and reads it once, so the Lazy does no caching of
            // its own; the single instance comes from Holder.
            return getInstance(LazyKt.lazy(ServerPreferencesInitializer.instance));
        }
    }

    /**
     * An instance made with this constructor has no prefs, so only the Holder instance can read or
     * write settings.
     */
    public ServerPreferences() {
    }

    /** Static form of Companion.getInstance() for Kotlin callers. */
    public static ServerPreferences getInstance() {
        return Companion.getInstance();
    }

    @SuppressWarnings("NotNullFieldNotInitialized")
    private SharedPreferences prefs;

    private static final void setPreferences(final ServerPreferences instance, final SharedPreferences prefs) {
        instance.prefs = prefs;
    }

    /**
     * Defaults are an empty string for both services and the IP, 8080 for the port, and 3 for the
     * server type.
     */
    public final String getPozService() {
        return prefs.getString("PREFERENCE_KEY_DEV_POZSERVICE","");
    }

    public final String getHsService() {
        return prefs.getString("PREFERENCE_KEY_DEV_HSSERVICE","");
    }

    public final String getLocalDevIp() {
        return prefs.getString("PREFERENCE_KEY_LOCAL_DEV_IP", "");
    }

    public final String getPortNumber() {
        return prefs.getString("PREFERENCE_KEY_PORT_NUMBER", "8080");
    }

    public final int getServerType() {
        return prefs.getInt("PREFERENCE_KEY_SERVER_TYPE", 3);
    }

    /**
     * Reads the type with the same default of 3, so an unset preference gives the awsQa name.
     */
    public final String getServerName() {
        ServerEnvironment.Companion companion = ServerEnvironment.companion;
        return companion.forServerType(prefs.getInt("PREFERENCE_KEY_SERVER_TYPE", 3));

    }

    public final void setHsService(String service) {

        Intrinsics.checkNotNullParameter(service, "service");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREFERENCE_KEY_DEV_HSSERVICE", service);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called straight after sees the new value.
        editor.apply();
    }

    public final void setPozService(String service) {

        Intrinsics.checkNotNullParameter(service, "service");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREFERENCE_KEY_DEV_POZSERVICE", service);
        editor.apply();
    }


    public final void setLocalDevIp(final String ipLast) {
        Intrinsics.checkNotNullParameter(ipLast, "ipLast");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREFERENCE_KEY_LOCAL_DEV_IP", ipLast);
        editor.apply();
    }

    public final void setPortNumber(final String portNumber) {
        Intrinsics.checkNotNullParameter(portNumber, "portNumber");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREFERENCE_KEY_PORT_NUMBER", portNumber);
        editor.apply();
    }

    /**
     * Any int is stored without a range check; forServerType maps types it does not know to awsQa.
     */
    public final void setServerType(final int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREFERENCE_KEY_SERVER_TYPE", type);
        editor.apply();
    }
}
