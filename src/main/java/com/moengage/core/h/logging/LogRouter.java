package com.moengage.core.h.logging;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide dispatcher behind the static logger; a HashSet, so dispatch order is not defined.
 */
public final class LogRouter {

    private final Set<LogAdapter> adapters = new HashSet<>();

    /**
     * Adds a log adapter, the same instance of logAdapter cannot be added twice
     */
    public final void addLogAdapter(LogAdapter logAdapter) {
        Intrinsics.checkNotNullParameter(logAdapter, "logAdapter");
        try {
            // Adding the same adapter again is a no-op because of set semantics.
            adapters.add(logAdapter);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Intermediate dispatcher, message is only constructed if required.
     */
    public final void log(final int level, final Throwable throwable, final Function0<String> message) {
        Intrinsics.checkNotNullParameter(message, "message");
        try {
            // An exception from one adapter stops dispatch to the remaining ones.
            for (LogAdapter adapter : adapters) {
                if (adapter.isLoggable(level)) {
                    // The message is built again for each adapter that accepts the level.
                    adapter.printLog(level, "MoEngage", "", message.invoke(), throwable);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
