/*
 * Runs one UploadRequest on a worker thread. The configured UploadEngine sends the request while
 * reporting byte progress, the HTTP stack's parser turns the response text into an UploadResult,
 * and the outcome goes to the request's ResponseListener. Results, progress and errors are handed
 * to post(), and success or failure first removes the task from its UploadQueue. An UploadCallback
 * can be attached at any time; it receives throttled percent progress, and when the upload ends
 * queue.removeId is called for it if it still belongs to this request. The volatile cancelled flag
 * is checked between stages; once it is set, the run stops with code 4.
 */
package com.dranetor.consumer.upload.core;

import android.os.Handler;
import android.os.Looper;

import com.dranetor.consumer.upload.core.callback.UploadCallback;
import com.dranetor.consumer.upload.core.engine.UploadEngine;
import com.dranetor.consumer.upload.core.listener.ProgressListener;
import com.dranetor.consumer.upload.core.parser.UploadResult;

import java.io.IOException;

public class UploadTask implements Runnable {
    private UploadRequest request;

    private UploadConfiguration configuration;
    private UploadQueue queue;

    /**
     * Volatile because setCallback may replace it from another thread while the worker and the
     * handler read it.
     */
    private volatile UploadCallback callback;
    private volatile boolean cancelled;

    /**
     * Latest percent, updated on every byte report even when nothing is posted, so setCallback can
     * replay it to a newly attached callback.
     */
    private int progress = 0;

    private Handler handler;
    private boolean runDirectly = false;

    public UploadTask(UploadQueue queue, UploadRequest request, UploadCallback callback, Handler handler) {
        this.queue = queue;
        configuration = queue.getConfiguration();
        this.request = request;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Calls queue.removeId when the callback has finished or is still tied to this request's id; a
     * callback moved to another request stays linked.
     */
    private void deliverResult(UploadCallback callback) {
        if (callback == null) {
            return;
        }
        if (isDone(callback) || !isOutdated(callback)) {
            queue.removeId(callback);
        }
    }

    /**
     * Called before and after each blocking stage; when the flag is set it reports code 4 and
     * tells run to return.
     */
    private boolean cancelIfRequested() {

        if (cancelled) {
            fail(4, null);
            return true;
        }
        return false;
    }

    // codes: 0 unexpected error, 1 I/O error, 2 unsuccessful result, 3 parse error, 4 cancelled
    private void fail(int code, String msg) {
        // The task leaves the queue before delivery is posted, so the queue no longer lists it
        // when the callbacks run.
        register();
        post(new Runnable() {
            @Override
            public void run() {

                if (request.getApiCallback() != null) {
                    // Cancellation is checked again at delivery, so a cancel that arrives after
                    // the failure was queued still reports code 4 with no message.
                    if (cancelled) {
                        request.getApiCallback().onError(request, 4, null);
                    } else {
                        request.getApiCallback().onError(request, code, msg);
                    }
                }

                // Read once into a local because the volatile field may change between the null
                // check and the call.
                UploadCallback mcb = callback;
                if (mcb != null) {
                    deliverResult(mcb);
                }
            }
        }, null);
    }

    private ProgressListener progressListener = new ProgressListener() {
        long lastPostTime = 0;
        @Override
        public void onProgress(final long current, final long total) {
            if (cancelled) {
                return;
            }
            // The 1f forces float division, then the cast truncates: 512 of 2048 bytes gives 25,
            // whereas long division would give 0 until the last byte.
            int percent = (int) (1f * current / total * 100);

            long currentTime = System.currentTimeMillis();
            // Posts at most once per 100 ms, but 100 percent always posts so the final value is
            // not dropped; lastPostTime starts at 0, so the first report posts.
            if ((currentTime - lastPostTime) > 100 || percent >= 100) {
                lastPostTime = currentTime;
                postProgress(total, current, percent);
            }
            progress = percent;
        }
    };


    private void postProgress(final long total, final long currentLength, final int percent) {
        // Nothing is posted when neither listener exists.
        if (request.getProgressListener() == null && callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (request.getProgressListener() != null) {
                    request.getProgressListener().onPercent(total, currentLength, percent);
                }

                UploadCallback mcb = callback;
                // Skips a callback that has finished or now belongs to another request.
                if (mcb != null && !isDone(mcb) && !isOutdated(mcb)) {
                    mcb.onProgress(percent);
                }
            }
        }, handler);
    }

    private void deliverSuccess(final UploadResult result) {
        register();
        post(new Runnable() {
            @Override
            public void run() {
                if (request.getApiCallback() != null) {
                    // onSuccess receives the parsed value, not the raw response text.
                    request.getApiCallback().onSuccess(request, result.value);
                }
                UploadCallback mcb = callback;
                if (mcb != null) {
                    deliverResult(mcb);
                }
            }
        }, null);
    }

    private boolean isDone(UploadCallback callback) {
        return callback.isFinished();
    }

    private boolean isOutdated(UploadCallback callback) {
        String tagId = queue.getPath(callback);
        // The callback counts as outdated when the id the queue holds for it differs from this
        // request's id.
        return !request.getId().equals(tagId);
    }

    private void register() {
        queue.removeRequest(this);
    }

    // Posts to the given handler; without one, runs inline when runDirectly is set, else posts to the task's handler
    private void post(Runnable runnable, Handler handler) {
        if (handler == null) {
            if (runDirectly) {
                runnable.run();
                return;
            }

            handler = this.handler;
        }
        handler.post(runnable);
    }

    public UploadRequest getRequest() {
        return request;
    }


    @Override
    public void run() {
        if (cancelIfRequested()) {
            return;
        }

        UploadComponents uploadComponents = request.getUploadOptions();
        if (uploadComponents != null) {
            uploadComponents.createSource();
            throw null;
        }

        UploadEngine storage = configuration.getStorage();

        String response = null;
        try {
            // Blocks until the engine returns the response body or throws; byte counts arrive
            // meanwhile through progressListener, and an IOException here is reported as code 1.
            response = storage.execute(request, progressListener);

            if (cancelIfRequested()) {
                return;
            }

            if (uploadComponents == null) {
                UploadResult result;
                try {
                    // Parses with the configuration's default parser: a thrown exception becomes
                    // code 3, and a result whose isSuccess is false becomes code 2 with its
                    // message.
                    result = configuration.getHttpStack().parse(response);
                    if (cancelIfRequested()) {
                        return;
                    }
                    if (!result.isSuccess()) {
                        fail(2, result.getMessage());
                    } else {
                        deliverSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail(3, e.getMessage());
                }
                return;
            } else {
                uploadComponents.createParser();
            }
        } catch (IOException e) {
            e.printStackTrace();
            fail(1, e.getMessage());
        } catch (Exception e) {
            fail(0, e.getMessage());
        }
    }


    /**
     * Attaches or replaces the callback and replays the current percent at once, inline on the
     * main thread or otherwise posted through the task's handler; passing null only detaches.
     */
    public void setCallback(UploadCallback uploadCallback) {
        callback = uploadCallback;
        if (uploadCallback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            uploadCallback.onProgress(progress);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadCallback.onProgress(progress);
                }
            });
        }
    }
}
