/*
 * Writes messages to the Android log by level and turns throwables into stack trace text. Debug
 * and verbose messages over 4000 characters are split into several log calls.
 */
package com.moengage.core.h.logging;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class LogUtils {
    public static final void log(int level, String tag, String subTag, String message, Throwable throwable) {

        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(subTag, "subTag");
        Intrinsics.checkNotNullParameter(message, "message");

        // A blank subTag leaves the message unprefixed; otherwise it is joined with one space, as
        // in "Sub message".
        String messageWithSubTag = StringsKt.isBlank(subTag) ? message : subTag + " " + message;
        // Blank messages are dropped before any log call.
        if (StringsKt.isBlank(message)) {
            return;
        }
        switch (level) {
            case 1:
                // Only the error level prints the throwable; levels 2 to 5 ignore it.
                if (throwable != null) {
                    Log.e(tag, messageWithSubTag, throwable);
                } else {
                    Log.e(tag, messageWithSubTag);
                }
                break;
            case 2:
                Log.w(tag, messageWithSubTag);
                break;

            case 3:
                Log.i(tag, messageWithSubTag);
                break;

            case 4:
                logLongDebug(tag, messageWithSubTag);
                break;

            case 5:
                logLongVerbose(tag, messageWithSubTag);
                break;

            // Level 0 and any level outside 1 to 5 print nothing.
            default:
                break;
        }
    }

    /**
     * Splits recursively into 4000-character pieces; a 9000-character message prints as 4000, 4000
     * and 1000 characters, in order.
     */
    private static final void logLongDebug(String tag, String message) {
        if (message.length() > 4000) {
            String part1 = message.substring(0, 4000);
            Intrinsics.checkNotNullExpressionValue(part1, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            Log.d(tag, part1);
            String part2 = message.substring(4000);
            Intrinsics.checkNotNullExpressionValue(part2, "this as java.lang.String).substring(startIndex)");
            logLongDebug(tag, part2);
        } else {
            Log.d(tag, message);
        }
    }

    /**
     * Same splitting as logLongDebug but at verbose priority, e.g. 4001 characters print as 4000
     * then 1.
     */
    private static final void logLongVerbose(String tag, String message) {
        if (message.length() > 4000) {
            String part1 = message.substring(0, 4000);
            Intrinsics.checkNotNullExpressionValue(part1, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            Log.v(tag, part1);
            String part2 = message.substring(4000);
            Intrinsics.checkNotNullExpressionValue(part2, "this as java.lang.String).substring(startIndex)");
            logLongVerbose(tag, part2);
        } else {
            Log.v(tag, message);
        }
    }

    /**
     * Method to format the given throwable into a printable format.
     * Returns an empty string when any cause is an {@link UnknownHostException}.
     *
     * @param t the throwable to be formatted.
     * @return a string containing a formatted [Throwable] string.
     */
    public static final String getStackTraceString(Throwable t) {
        // A null throwable yields an empty string, which LogEntry then carries as its trace.
        if (t == null)
            return "";

        Throwable cause = t;
        // Walks the whole cause chain, so an UnknownHostException wrapped at any depth suppresses
        // the trace.
        while (cause != null) {
            if (cause instanceof UnknownHostException)
                return "";
            cause = cause.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        // printStackTrace includes the causes, so the text covers the full chain.
        t.printStackTrace(pw);
        pw.flush();

        String string = sw.toString();
        Intrinsics.checkNotNullExpressionValue(string, "sw.toString()");
        return string;
    }
}
