package com.dranetor.consumer.util.startup;

/**
 * Work done once when the application starts (HSApplication.onCreate), before anything else touches
 * the libraries. Nothing in the tree says what more it does. Firebase is not started here: the
 * first commit's own copies of com.google.firebase.heartbeatinfo classes stand in the way of
 * firebase-common's classes of the same names, so starting FirebaseApp fails to load them, and no
 * code of the app asks for a FirebaseApp.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize() {
    }
}
