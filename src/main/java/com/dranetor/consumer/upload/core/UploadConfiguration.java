/*
 * Holds the three pieces an upload run needs: the upload engine, the result parser and the
 * executor that runs tasks. Builder collects optional settings. build then fills each unset piece
 * with a default from UploadExecutors before it constructs the configuration, whose fields are
 * final.
 */
package com.dranetor.consumer.upload.core;

import android.content.Context;
import android.util.Log;

import com.dranetor.consumer.upload.core.engine.UploadEngine;
import com.dranetor.consumer.upload.core.parser.ResultParser;

import java.util.concurrent.Executor;

public class UploadConfiguration {

    private final UploadEngine storage;

    private final ResultParser httpStack;

    private final Executor executor;

    private UploadConfiguration(Builder builder) {
        final Context appContext = builder.appContext;
        this.executor = builder.taskExecutor;
        final boolean customExecutor = builder.customExecutor;
        this.storage = builder.storage;
        this.httpStack = builder.httpStack;
    }

    public UploadEngine getStorage() {
        return storage;
    }

    public ResultParser getHttpStack() {
        return httpStack;
    }

    public Executor getExecutor() {
        return executor;
    }

    public static class Builder {

        private final Context appContext;

        private Executor taskExecutor;
        private boolean customExecutor;

        /**
         * Used only when no executor is supplied, as the thread count of the default executor.
         */
        private int corePoolSize = 3;
        /**
         * Passed to the default executor as the priority of its threads. The default of 4 lies
         * within Thread's range of 1 to 10.
         */
        private int maxPoolSize = 4;

        private UploadEngine storage;

        private ResultParser httpStack;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in, so the builder holds no
            // reference to a shorter-lived context such as an activity.
            this.appContext = context.getApplicationContext();
        }

        private void applyDefaults() {
            // The default executor is built from corePoolSize and maxPoolSize only here, at build
            // time. Pool settings must therefore be made before build, and they have no effect
            // once an executor has been set.
            if (taskExecutor == null) {
                taskExecutor = UploadExecutors.newExecutor(corePoolSize, maxPoolSize);
            } else {
                customExecutor = true;
            }
            if (storage == null) {
                storage = UploadExecutors.createStorage();
            }
            if (httpStack == null) {
                httpStack = UploadExecutors.createHttpStack();
            }
        }

        /**
         * Each call applies defaults and returns a new configuration. The defaults created by the
         * first call stay in the builder, so a second build shares the same executor, engine and
         * parser.
         */
        public UploadConfiguration build() {
            applyDefaults();
            return new UploadConfiguration(this);
        }

        public Builder setHttpStack(ResultParser httpStack) {
            this.httpStack = httpStack;
            return this;
        }

        /**
         * Sets custom {@link Executor} for  {@link com.dranetor.consumer.upload.core.UploadTask task} processing.
         */
        public Builder setExecutor(Executor executor) {
            this.taskExecutor = executor;
            return this;
        }

        /**
         * Sets core pool size for {@link com.dranetor.consumer.upload.core.UploadTask task} processing.
         * <p>
         * Default value is <b>3</b>.
         * </p>
         */
        public Builder setCorePoolSize(int corePoolSize) {
            // This check only logs. The size is still stored, but applyDefaults keeps the supplied
            // executor and never reads it.
            if (taskExecutor != null) {
                Log.d("FileUploadConfiguration", "Call this no use because taskExecutor is not null.");
            }
            this.corePoolSize = corePoolSize;
            return this;
        }

        /**
         * Sets thread priority for {@link com.dranetor.consumer.upload.core.UploadTask task} processing.
         * <p>
         * Default value is <b>4</b>; values are clamped to 1..10.
         *
         * @see Thread#setPriority(int)
         */
        public Builder setMaxPoolSize(int maxPoolSize) {
            if (taskExecutor != null) {
                Log.d("FileUploadConfiguration", "Call this no use because taskExecutor is not null.");
            }
            // Out-of-range values are clamped rather than rejected: 0 becomes 1 and 15 becomes 10.
            if (maxPoolSize < 1) {
                maxPoolSize = 1;
            } else if (maxPoolSize > 10) {
                maxPoolSize = 10;
            }
            this.maxPoolSize = maxPoolSize;
            return this;
        }
    }

}
