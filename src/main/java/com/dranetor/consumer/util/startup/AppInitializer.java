package com.dranetor.consumer.util.startup;

import com.dranetor.consumer.HSApplication;
import com.google.firebase.FirebaseApp;

/**
 * Work done once when the application starts, before anything else touches the libraries.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /** Needs HSApplication.getInstance() to be set. */
    public static void initialize() {
        FirebaseApp.initializeApp(HSApplication.getInstance());
    }
}
