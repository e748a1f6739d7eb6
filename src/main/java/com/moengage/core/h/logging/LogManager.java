/*
 * Keeps one process-wide set of database log adapters and flushes each of them when the app goes
 * to background, so buffered entries below the batch size are written out.
 */
package com.moengage.core.h.logging;

import android.content.Context;

import com.moengage.core.h.callbacks.ContextCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LogManager implements ContextCallback {

    public static final LogManager instance = new LogManager();
    /**
     * Insertion order is kept and adding the same adapter twice keeps one entry.
     */
    private static final Set<DatabaseLogAdapter> bufferedAdapters = new LinkedHashSet<>();

    private LogManager() {
        // Registering in the constructor hooks the single shared instance up to background events
        // as soon as it is first used.
        com.moengage.core.internal.lifecycle.LifecycleManager.instance.addBackgroundListener(this);
    }

    @Override
    public void onAppBackground(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // An exception from one adapter ends the loop, so adapters after it are not flushed
            // this time; the error is logged at level 1.
            for (DatabaseLogAdapter log : bufferedAdapters) {
                log.flush();
            }
        } catch (Exception e) {
            Logger.factory.log(1, e, LogManagerBackgroundMessage.instance);
        }
    }

    public final void addBufferedAdapter(DatabaseLogAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        bufferedAdapters.add(adapter);
    }
}
