/*
 * Provides per-instance loggers that carry a tag, a subTag and their own adapter set, plus a
 * static router reached through factory and the static methods. Each log call checks every
 * adapter's isLoggable and only then builds the message text, once for each accepting adapter. The
 * router starts with a DefaultLogAdapter added at class load, so static logging prints whenever
 * tracking and the SDK are enabled.
 */
package com.moengage.core.h.logging;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Logger {
    /**
     * Shared by all static and factory logging; instance loggers never write to it.
     */
    private static final LogRouter adapterRegistry = new LogRouter();
    private final String tag;
    private final String subTag;
    private final Set<LogAdapter> adapters;
    private final Set<LogAdapter> syncedAdapters;

    /**
     * Holds the static entry points; Java callers use it in place of companion members.
     */
    public static final LoggerCompanion factory = new LoggerCompanion((DefaultConstructorMarker) null);

    static {
        adapterRegistry.addLogAdapter(new DefaultLogAdapter());
    }

    private Logger(String tag, String subTag, Set<? extends LogAdapter> adapters) {
        this.tag = tag;
        this.subTag = subTag;
        this.adapters = (Set<LogAdapter>) adapters;
        // Adapters passed in are copied into a synchronized set, and addAdapter adds only to this
        // set, which is the one log iterates.
        this.syncedAdapters = Collections.synchronizedSet(new LinkedHashSet<>());
        this.syncedAdapters.addAll(adapters);
    }

    public Logger(String tag, String subTag, Set adapters, DefaultConstructorMarker marker) {
        this(tag, subTag, adapters);
    }


    public final void addAdapter(LogAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        try {
            syncedAdapters.add(adapter);
        } catch (Exception e) {
            //Ignore
        }
    }


    /**
     * Level 0 is passed but mask 3 replaces it, so the message is logged at level 5 with no
     * throwable.
     */
    final public void logNoLevelInstance(Function0<String> message) {
        Intrinsics.checkNotNullParameter(message, "message");
        logWithDefaults(this, 0, (Throwable) null, message, 3, (Object) null);
    }

    // Bit 1 of mask selects the default level (5), bit 2 the default throwable (null).
    public static void logWithDefaults(Logger logger, int level, Throwable throwable, Function0 message, int mask, Object marker) {
        // With mask 3 and level 0 the call ends as level 5 and null throwable; with mask 2 and
        // level 3 it keeps level 3 and drops the throwable.
        if ((mask & 1) != 0) {
            level = 5;
        }
        if ((mask & 2) != 0) {
            throwable = null;
        }
        logger.log(level, throwable, (Function0<String>) message);
    }

    public final void log(int level, Throwable throwable, Function0<String> message) {
        Intrinsics.checkNotNullParameter(message, "message");
        try {
            // Iteration holds the set's own monitor, as a synchronized set needs, so addAdapter
            // calls wait until the loop ends.
            synchronized (syncedAdapters) {
                for (LogAdapter logAdapter : syncedAdapters) {
                    if (logAdapter.isLoggable(level))
                        logAdapter.printLog(level, this.tag, this.subTag, message.invoke(), throwable);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public static final LogRouter getAdapterRegistry() {
        return adapterRegistry;
    }

    /**
     * Routes to the static registry, not to any instance logger's adapters.
     */
    public static final void logStatic(int level, Throwable throwable, Function0<String> message) {
        factory.log(level, throwable, message);
    }

    public static final void logNoLevelStatic(Function0<String> message) {
        factory.logNoLevel(message);
    }

    public static final class LoggerCompanion {

        // Bit 1 of mask selects the default level (5), bit 2 the default throwable (null).
        public static void logWithDefaults(LoggerCompanion companion, int level, Throwable throwable, Function0 message, int mask, Object marker) {
            // Same masking as the instance version: mask 3 forces level 5, mask 2 only clears the
            // throwable.
            if ((mask & 1) != 0) {
                level = 5;
            }
            if ((mask & 2) != 0) {
                throwable = null;
            }
            companion.log(level, throwable, (Function0<String>) message);
        }

        public final void log(int level, Throwable throwable, Function0<String> message) {
            Intrinsics.checkNotNullParameter(message, "message");
            // The router calls message.invoke for each adapter that accepts the level and skips it
            // when none does.
            adapterRegistry.log(level, throwable, message);
        }

        public final void logNoLevel(final Function0<String> message) {
            Intrinsics.checkNotNullParameter(message, "message");
            // Logs at level 5, since mask 3 overrides the 0 passed here.
            logWithDefaults(this, 0, (Throwable) null, message, 3, (Object) null);
        }

        /**
         * The adapter set is used as given; later changes go through addAdapter on the new logger.
         */
        public final Logger createLogger(String tag, String subTag, Set<? extends LogAdapter> adapters) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(subTag, "subTag");
            Intrinsics.checkNotNullParameter(adapters, "adapters");
            return new Logger(tag, subTag, adapters, (DefaultConstructorMarker) null);
        }

        private LoggerCompanion() {
        }

        public LoggerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
