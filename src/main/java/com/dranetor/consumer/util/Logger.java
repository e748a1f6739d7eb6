/*
 * A singleton wrapper over Log.d. Each call works out a tag from the source object and writes at
 * debug level, either as one entry or, through logLong, as consecutive slices.
 */
package com.dranetor.consumer.util;

import android.util.Log;

/**
 * Debug log of the network layer. The tag is taken from the caller: a String as it is, a Class
 * or any other object by its simple class name.
 */
public final class Logger {

    /** Logcat cuts entries at about 4000 characters. */
    private static final int MAX_ENTRY_LENGTH = 4000;

    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    private static String tagOf(Object source) {
        // A null source still gets a fixed tag. A null message is logged as the text null.
        if (source == null) {
            return "Logger";
        }
        if (source instanceof String) {
            return (String) source;
        }
        if (source instanceof Class) {
            return ((Class<?>) source).getSimpleName();
        }
        return source.getClass().getSimpleName();
    }

    public void log(Object source, String message) {
        Log.d(tagOf(source), String.valueOf(message));
    }

    /** Logs a long message in pieces so that none is cut. */
    public void logLong(Object source, String message) {
        String tag = tagOf(source);
        String text = String.valueOf(message);
        // Writes slices of MAX_ENTRY_LENGTH under the same tag: 9000 characters give entries
        // 0-3999, 4000-7999 and 8000-8999. An empty message logs nothing, whereas log writes an
        // empty entry.
        for (int start = 0; start < text.length(); start += MAX_ENTRY_LENGTH) {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + MAX_ENTRY_LENGTH)));
        }
    }
}
