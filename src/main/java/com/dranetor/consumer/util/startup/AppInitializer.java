/*
 * Holds a single static startup hook; the private constructor keeps callers from creating
 * instances.
 */
package com.dranetor.consumer.util.startup;

/**
 * Work done once when the application starts (HSApplication.onCreate), before anything else touches
 * the libraries.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize() {
    }
}
