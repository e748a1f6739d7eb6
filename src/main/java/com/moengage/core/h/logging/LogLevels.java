/*
 * Maps log levels 0 to 5 to their names and back; the two tables mirror each other, and
 * DatabaseLogAdapter uses the name table to label stored entries.
 */
package com.moengage.core.h.logging;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public final class LogLevels {
    /**
     * Keys outside 0 to 5 have no entry, so get returns null for them.
     */
    private static final HashMap<Integer, String> nameByLevel = MapsKt.hashMapOf(
            TuplesKt.to(0, "no_log"),
            TuplesKt.to(1, "error"),
            TuplesKt.to(2, "warn"),
            TuplesKt.to(3, "info"),
            TuplesKt.to(4, "debug"),
            TuplesKt.to(5, "verbose")
    );

    private static final HashMap<String, Integer> levelByName = MapsKt.hashMapOf(
            TuplesKt.to("no_log", 0),
            TuplesKt.to("error", 1),
            TuplesKt.to("warn", 2),
            TuplesKt.to("info", 3),
            TuplesKt.to("debug", 4),
            TuplesKt.to("verbose", 5)
    );

    /**
     * Returns the same map instance on each call.
     */
    public static final HashMap<Integer, String> getNameByLevel() {
        return nameByLevel;
    }

    /**
     * Returns the same map instance on each call.
     */
    public static final HashMap<String, Integer> getLevelByName() {
        return levelByName;
    }
}
