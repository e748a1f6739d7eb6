/*
 * Keeps the OAuth client id and secret in SharedPreferences through a single instance.
 * Companion.getInstance builds a new lazy around InstanceProvider and reads it at once, so each
 * call rebinds the static preferences handle to the "smartron" file before returning the one
 * instance held by SingletonHolder. Because the handle is static and shared, getString and
 * saveCredentials throw an uninitialized-property error until setPreferences or getInstance has
 * run.
 */
package com.dranetor.bands.smartron;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class SmartronPreferences {
    
    private static final String PREFERENCE_KEY_SMARTRON_CLIENT_KEY = "PREFERENCE_KEY_SMARTRON_CLIENT_KEY";
    private static final String PREFERENCE_KEY_SMARTRON_SECRET_KEY = "PREFERENCE_KEY_SMARTRON_SECRET_KEY";
    
    private static SharedPreferences prefs;
    public static final Companion Companion = new Companion();

    public static SmartronPreferences getInstance(Context applicationContext) {
        return Companion.getInstance(applicationContext);
    }

    private SmartronPreferences() {}

    /**
     * Replaces the handle for every caller, since the one instance reads the static field.
     */
    public static final void setPreferences(SharedPreferences preferences) {
        prefs = preferences;
    }
    
    
    public final String getString(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        
        if (prefs!=null){
            // Null when the key was never saved.
            return prefs.getString(key, null);
        }else{
            Intrinsics.throwUninitializedPropertyAccessException("mSharedPreference");
            throw null;
        }
    }
    
    public final void saveCredentials(String clientId, String secretKey) {
        Intrinsics.checkNotNullParameter(clientId, "clientId");
        Intrinsics.checkNotNullParameter(secretKey, "secretKey");
        
        if (prefs!=null){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREFERENCE_KEY_SMARTRON_CLIENT_KEY, clientId);
            editor.putString(PREFERENCE_KEY_SMARTRON_SECRET_KEY, secretKey);
            // apply writes to disk asynchronously, but the new values are readable from this
            // handle at once.
            editor.apply();
        }else{
            Intrinsics.throwUninitializedPropertyAccessException("mSharedPreference");
            throw null;
        }
        
    }
    
    public static final class Companion {
        private Companion() {}
        
        public final SmartronPreferences getInstance(Context applicationContext) {
            Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
            // A fresh Lazy each call means nothing is cached here; the value is computed on this
            // very call.
            Lazy<SmartronPreferences> lazy = LazyKt.lazy(new InstanceProvider(applicationContext));
            return unwrap(lazy);
        }
        
        private static  SmartronPreferences unwrap(Lazy<SmartronPreferences> lazy) {
            return lazy.getValue();
        }
        
    }
    
    static final class SingletonHolder {
        public static final SmartronPreferences.SingletonHolder INSTANCE;
        private static final SmartronPreferences instance;
        
        static {
            INSTANCE = new SmartronPreferences.SingletonHolder();
            // Created once, when the holder class is first loaded, which gives a single instance.
            instance = new SmartronPreferences();
        }
        
        private SingletonHolder() {
        }
        
        
        public final SmartronPreferences getInstance() {
            return instance;
        }
        
    }
    
}
