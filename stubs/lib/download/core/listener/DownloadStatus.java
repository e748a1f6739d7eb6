// Stand-in for the download library's listener (lib.download.core.listener.DownloadStatus;
// shortened as l.d.a.m.d_2), which no registry serves. The callers name the same events in
// several ways (onAdded/onQueued/onTaskQueued, onCompleted/onTaskCompleted/onDownloadCompleted,
// ...); each name is a callback here and FileUrlParser calls every name of an event.
package lib.download.core.listener;

import lib.download.core.DownloadTask;

/**
 * Hears what happens to downloads. Every method does nothing unless overridden.
 */
public interface DownloadStatus {

    /** Why a download failed: the HTTP status (0 when there was no response) and a message. */
    class DownloadError extends Exception {
        private final int httpCode;

        public DownloadError(String message, int httpCode, Throwable cause) {
            super(message, cause);
            this.httpCode = httpCode;
        }

        public int getHttpCode() {
            return httpCode;
        }
    }

    // The task was added and waits for a free slot.
    default void onAdded(DownloadTask task) { }
    default void onQueued(DownloadTask task) { }
    default void onTaskQueued(DownloadTask task) { }

    // The transfer began.
    default void onStarted(DownloadTask task) { }
    default void onTaskStarted(DownloadTask task) { }
    default void onDownloadStarted(DownloadTask task) { }

    // The transfer continues after an earlier attempt was cut off.
    default void onResumed(DownloadTask task) { }

    // An attempt failed and the download is tried again (attempt counts from 1).
    default void onRetry(DownloadTask task, int attempt) { }

    // Data arrived: progress in percent of the file (0 while the size is unknown), speed in KB/s.
    default void onProgress(DownloadTask task, float progress, long speedKbps) { }
    default void onTaskProgress(DownloadTask task, float progress, long speedKbps) { }
    default void onDownloadProgress(DownloadTask task, float progress, long speedKbps) { }

    // The file is complete at task.getFilePath().
    default void onCompleted(DownloadTask task) { }
    default void onTaskCompleted(DownloadTask task) { }
    default void onDownloadCompleted(DownloadTask task) { }

    // The download failed after its retries; the task is forgotten.
    default void onError(String url, DownloadTask task, DownloadError error) { }
    default void onTaskFailed(String url, DownloadTask task, DownloadError error) { }
    default void onDownloadFailed(String url, DownloadTask task, DownloadError error) { }

    // The download folder can't be written; the task is forgotten.
    default void onStorageUnavailable(DownloadTask task) { }

    // Pausing and cancelling: the callers listen for them, though nothing in the app pauses or
    // cancels a download.
    default void onPaused(DownloadTask task) { }
    default void onTaskPaused(DownloadTask task) { }
    default void onDownloadPaused(DownloadTask task) { }
    default void onCancelled(DownloadTask task) { }
    default void onTaskCancelled(DownloadTask task) { }
    default void onDownloadRemoved(DownloadTask task) { }
}
