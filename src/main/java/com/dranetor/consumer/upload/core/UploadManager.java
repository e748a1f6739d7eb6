/*
 * Every upload overload funnels into the nine-argument upload, which checks that init has run and
 * records the callback's id in the queue. It then asks the queue whether a task for the same id
 * and file path can be resumed, and otherwise packs the arguments into an UploadRequest and
 * enqueues a new UploadTask. init must come first and can be called again, swapping in a new
 * configuration and a new queue. One main-looper Handler, created with the singleton, is shared by
 * every task it builds.
 */
package com.dranetor.consumer.upload.core;

import android.os.Handler;
import android.os.Looper;

import com.dranetor.consumer.upload.core.callback.UploadCallback;
import com.dranetor.consumer.upload.core.listener.PercentListener;
import com.dranetor.consumer.upload.core.listener.ResponseListener;

import java.util.Map;

/**
 * Singleton entry point for uploads; results are delivered through a handler on the main looper.
 */
public class UploadManager {

    private static volatile UploadManager instance;
    /**
     * Null until init creates it, which is why each upload path runs checkInitialized before using
     * it.
     */
    private UploadQueue queue;
    private UploadConfiguration configuration;
    /**
     * Created once with the singleton and handed to every UploadTask, so all tasks post to the
     * same main-thread handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private UploadManager() {
    }

    /**
     * Returns UploadManager instance. This is the single entry point to enqueue upload task and
     * initiate the upload.
     *
     * @return UploadManager instance.
     */
    public static UploadManager getInstance() {
        // Double checked locking; the volatile field makes the new instance visible to other
        // threads.
        if (instance == null) {
            synchronized (UploadManager.class) {
                // The second check runs under the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes UploadManager instance. This method must be called before calling upload methods.
     * @param configuration to be used for upload configuration.
     */
    public synchronized void init(UploadConfiguration configuration) {
        // A non-null configuration is what checkInitialized treats as initialized, so null must be
        // refused here.
        if (configuration == null) {
            throw new IllegalArgumentException("FileUploadConfiguration can not be null.");
        }
        this.configuration = configuration;
        // A repeated init replaces the queue, so later uploads go to the new queue and no longer
        // see tasks in the old one.
        this.queue = new UploadQueue(this.configuration);
    }

    /**
     * Every upload call checks this first and throws if init2 has not run.
     */
    private void checkInitialized() {
        // Only configuration is tested; init assigns the queue right after it, so a passing check
        // means the queue is set.
        if (configuration == null) {
            throw new IllegalStateException("Please call init() before use.");
        }
    }

    /**
     * Initiate the file upload to the server.
     *
     * @param formParams to be added to the request.
     * @param id which identifies this upload.
     * @param filePath for the content to be uploaded.
     * @param mimeType for the uploading content.
     * @param url for the server endpoint.
     * @param apiCallback to be called after server response is received.
     * @param uploadOptions for the uploading.
     */
    public void upload(Map<String, String> formParams, String id, String filePath, String mimeType,
                       String url, ResponseListener apiCallback, UploadComponents uploadOptions) {
        // Delegates with no progress listener; the chain ends in the full overload with a null
        // upload callback.
        upload(formParams, id, filePath, mimeType, url, apiCallback, null, uploadOptions);
    }

    /**
     * Initiate the file upload to the server.
     *
     * @param formParamMap to be added to the request.
     * @param id which identifies this upload.
     * @param filePath for the content to be uploaded.
     * @param mimeType for the uploading content.
     * @param url for the server endpoint.
     * @param apiCallback to be called after server response is received.
     */
    public void upload(Map<String, String> formParamMap, String id, String filePath, String mimeType,
                       String url, ResponseListener apiCallback) {
        // Passes null for both the progress listener and the upload options.
        upload(formParamMap, id, filePath, mimeType, url, apiCallback, null, null);
    }

    /**
     * Initiate the file upload to the server.
     *
     * @param formParamMap to be added to the request.
     * @param id which identifies this upload.
     * @param filePath for the content to be uploaded.
     * @param mimeType for the uploading content.
     * @param url for the server endpoint.
     * @param apiCallback to be called after server response is received.
     * @param uploadOptions for the uploading.
     */
    public void upload(Map<String, String> formParamMap, String id, String filePath, String mimeType,
                       String url, ResponseListener apiCallback, PercentListener progressListener,
                       UploadComponents uploadOptions) {
        // This overload passes no upload callback on, but forwards the progress listener.
        upload(null, formParamMap, id, filePath, mimeType, url, apiCallback, progressListener,
                uploadOptions);
    }

    /**
     * Same as the full overload without a progress listener.
     */
    public void upload(UploadCallback callback, Map<String, String> formParamMap, String id, String filePath,
                       String mimeType, String url, ResponseListener apiCallback, UploadComponents uploadOptions) {
        upload(callback, formParamMap, id, filePath, mimeType, url, apiCallback, null, uploadOptions);
    }

    /**
     * Initiate the file upload to the server.
     *
     * @param callback identifying this upload in the queue.
     * @param formParamMap to be added to the request.
     * @param id which identifies this upload.
     * @param filePath for the content to be uploaded.
     * @param mimeType for the uploading content.
     * @param url for the server endpoint.
     * @param apiCallback to be called after server response is received.
     * @param progressListener for listening the uploading progress.
     * @param uploadOptions for the uploading.
     */
    public void upload(UploadCallback callback, Map<String, String> formParamMap, String id,
                       String filePath, String mimeType, String url, ResponseListener apiCallback,
                       PercentListener progressListener, UploadComponents uploadOptions) {

        // Throws IllegalStateException before the queue is touched when init has not run.
        checkInitialized();

        // The id is recorded for the callback before the duplicate check, so even a resumed upload
        // updates the mapping.
        if (callback != null) {
            queue.putId(callback, id);
        }

        // If the same id and file path is already queued, the new callback is attached to that
        // task and no new task starts.
        if (isAlreadyQueued(id, filePath, callback)) {
            // Returning here means a duplicate call's form params, listeners and options are never
            // used.
            return;
        }

        UploadRequest uploadInfo = buildInfo(formParamMap, id, filePath, mimeType, url, apiCallback,
                progressListener, uploadOptions);

        // The main thread handler is passed so the task can report back on the UI thread.
        UploadTask task = new UploadTask(queue, uploadInfo, callback,handler);

        // Enqueued last, after the task holds its request, callback and handler.
        queue.enqueue(task);
    }

    private boolean isAlreadyQueued(String id, String filePath, UploadCallback callback) {
        // True from the queue sends upload back without creating a task.
        return queue.resumeIfExists(id, filePath, callback);
    }

    private UploadRequest buildInfo(Map<String, String> formParamMap, String id, String filePath,
                                  String mimeType, String url, ResponseListener apiCallback,
                                  PercentListener progressListener, UploadComponents uploadOptions) {
        // The map and listeners are kept by reference, as the UploadRequest constructor assigns
        // them directly.
        return new UploadRequest(formParamMap, id, filePath, mimeType, url, apiCallback,
                progressListener, uploadOptions);
    }

}
