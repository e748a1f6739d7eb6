// Stand-in for the download library's configuration (lib.download.core; shortened as l.d.a.g_2),
// which no registry serves. Only the settings that the app sets are here.
package lib.download.core;

import android.content.Context;

/**
 * Settings for {@link FileUrlParser}: where files go, how many download at once, how often a
 * failed download is tried again, whether callbacks arrive on the main thread, and the network
 * timeout.
 */
public final class DownloadConfig {
    final Context context;
    final String downloadPath;
    final int maxParallelDownloads;
    final int retryCount;
    final boolean callbacksOnMainThread;
    final int timeoutMillis;

    private DownloadConfig(Builder builder) {
        this.context = builder.context;
        this.downloadPath = builder.downloadPath;
        this.maxParallelDownloads = builder.maxParallelDownloads;
        this.retryCount = builder.retryCount;
        this.callbacksOnMainThread = builder.callbacksOnMainThread;
        this.timeoutMillis = builder.timeoutMillis;
    }

    public static final class Builder {
        private final Context context;
        private String downloadPath;
        private int maxParallelDownloads = 1;
        private int retryCount = 0;
        private boolean callbacksOnMainThread = true;
        private int timeoutMillis = 30 * 1000;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Folder that downloaded files are written to. */
        public Builder setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        /** How many files download at the same time; the others wait in the queue. */
        public Builder setMaxParallelDownloads(int maxParallelDownloads) {
            this.maxParallelDownloads = maxParallelDownloads;
            return this;
        }

        /** How many more times a failed download is tried before its listeners hear of the error. */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /** Whether listeners are called on the main thread (true) or on the download thread. */
        public Builder setCallbacksOnMainThread(boolean callbacksOnMainThread) {
            this.callbacksOnMainThread = callbacksOnMainThread;
            return this;
        }

        /** Connect and read timeout of the HTTP client, in milliseconds. */
        public Builder setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public DownloadConfig build() {
            if (downloadPath == null) {
                throw new IllegalStateException("download path not set");
            }
            return new DownloadConfig(this);
        }
    }
}
