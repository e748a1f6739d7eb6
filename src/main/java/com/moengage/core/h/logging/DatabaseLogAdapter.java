/*
 * Buffers log entries in memory for one SDK instance and writes them to the instance's repository
 * in batches. printLog hands each message to this adapter's own single-thread executor, which runs
 * storeLog in submission order; after 30 buffered entries the batch is copied, the buffer cleared,
 * and the write is queued on the shared ThreadUtils executor. flush, called from LogManager when
 * the app goes to background, sends a partial batch early.
 */
package com.moengage.core.h.logging;

import android.content.Context;

import com.moengage.core.sdk.InstanceRegistry;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.base.model.logging.LogEntry;
import com.moengage.core.base.model.logging.LogMessage;
import com.moengage.core.runtime.ThreadUtils;
import com.moengage.core.base.utils.TimeUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DatabaseLogAdapter implements LogAdapter {
    private final Context context;
    private final SdkInstance sdkInstance;
    /**
     * Holds entries not yet handed to persistLogs; storeLog reads and changes it together with
     * logCount while holding lock.
     */
    private final List<LogEntry> logs;
    private final Object lock;
    /**
     * Counts entries added since the last flush; reset to 0 in flushLogs.
     */
    private int logCount;
    private final ExecutorService executor;

    public DatabaseLogAdapter(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        this.context = context;
        this.sdkInstance = sdkInstance;
        this.logs = Collections.synchronizedList(new ArrayList<>());
        this.lock = new Object();
        // A single worker keeps stored entries in the order printLog was called, off the caller's
        // thread.
        this.executor = Executors.newSingleThreadExecutor();
    }


    private final void storeLog(final int level, final String message, Throwable throwable) {
        synchronized (this.lock) {
            try {
                // Blank messages are neither stored nor counted.
                if (StringsKt.isBlank(message)) {
                    return;
                }
                // Levels with no name fall back to "verbose"; level 7, for example, maps to null
                // and is stored as "verbose".
                logs.add(new LogEntry(LogLevels.getNameByLevel().get(level) == null ? "verbose" : LogLevels.getNameByLevel().get(level), TimeUtils.getCurrentTime(), new LogMessage(message, LogUtils.getStackTraceString(throwable))));
                ++logCount;
                // buffered entries are flushed once 30 have been collected
                if (logCount == 30) {
                    flushLogs();
                }

            } catch (Exception e) {
                // Ignore
            }
        }
    }

    private final void flushLogs() {
        // The batch is copied before clearing, so later additions never reach a list already
        // queued for writing.
        ArrayList<LogEntry> tempList = new ArrayList<>(logs);
        logCount = 0;
        logs.clear();
        persistLogs(tempList);

    }

    private static final void storeLogAsync(DatabaseLogAdapter adapter, int level, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(message, "$message");
        adapter.storeLog(level, message, throwable);
    }

    private final void persistLogs(final List<LogEntry> logs) {
        // An empty batch, such as a flush with nothing buffered, queues no database work.
        if(logs.isEmpty())
            return;

        try {
            final Runnable cmd = () -> {
                writeLogsToDatabase(this, logs);
            };
            // The write runs on the shared executor rather than this adapter's own, so storing new
            // entries does not wait on the database.
            ThreadUtils.INSTANCE.getExecutor().submit(cmd);
        }
        catch (Exception e){
            // ignore
        }
    }

    private static final void writeLogsToDatabase(DatabaseLogAdapter adapter, List<LogEntry> logs) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(logs, "$logs");
        try {
            // Failures while writing are ignored and the batch is not requeued.
            InstanceRegistry.INSTANCE.getRepositoryManager(adapter.context, adapter.sdkInstance).storeLogs(logs);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public void printLog(final int level, final String tag, final String subTag, final String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(subTag, "subTag");
        Intrinsics.checkNotNullParameter(message, "message");
        final Runnable cmd = () -> {
            storeLogAsync(this, level, message, throwable);
        };
        executor.submit(cmd);
    }

    @Override
    public boolean isLoggable(int level) {
        // Acceptance follows the remote log config, so before remote config is loaded the loaded
        // defaults decide.
        return sdkInstance.getRemoteConfig().getLogConfig().isLoggingEnabled() && sdkInstance.getRemoteConfig().getLogConfig().getLogLevel() >= level;
    }

    /**
     * Sends whatever is buffered now, even fewer than 30 entries.
     */
    public final void flush() {
        flushLogs();
    }
}
