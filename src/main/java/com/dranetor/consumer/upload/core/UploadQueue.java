/*
 * Tracks upload tasks and runs them on the configuration's executor. A private lock guards the
 * task list, so enqueue, removal and resume lookups can run from different threads. A separate
 * synchronized map links each callback's progress value to an id string.
 */
package com.dranetor.consumer.upload.core;

import com.dranetor.consumer.upload.core.callback.UploadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class UploadQueue {

    /**
     * Keyed by the callback's getProgress value, so two callbacks that return the same value share
     * one entry.
     */
    private Map<Integer, String> pendingIds;

    private List<UploadTask> requests;

    private Object lock;
    private UploadConfiguration configuration;
    private Executor executor;

    public UploadQueue(UploadConfiguration configuration) {
        this.pendingIds = Collections.synchronizedMap(new HashMap<Integer, String>());
        this.requests = new ArrayList<UploadTask>();
        this.lock = new Object();
        this.configuration = configuration;
        this.executor = configuration.getExecutor();
    }

    private void addRequest(UploadTask request) {
        synchronized (lock) {
            requests.add(request);
        }
    }

    public void removeId(UploadCallback callback) {
        pendingIds.remove(callback.getProgress());
    }

    public UploadConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath(UploadCallback callback) {
        return pendingIds.get(callback.getProgress());
    }

    /**
     * Looks for a listed task with the same id and file path. On a match it moves that task to the
     * new callback and returns true, so no second upload is started.
     */
    public boolean resumeIfExists(String id, String filePath, UploadCallback callback) {
        synchronized (lock) {
            for (UploadTask task : requests) {
                UploadRequest info = task.getRequest();
                String preId = info.getId();
                String preFilePath = info.getFilePath();
                if (preId.equals(id) && preFilePath.equals(filePath)) {
                    task.setCallback(callback);
                    return true;
                }
            }
        }
        return false;
    }

    public void putId(UploadCallback callback, String id) {
        pendingIds.put(callback.getProgress(), id);
    }

    public void removeRequest(UploadTask request) {
        synchronized (lock) {
            // A task stays in the list, and resumeIfExists keeps matching it, until it is removed
            // here.
            requests.remove(request);
        }
    }

    public void enqueue(UploadTask task) {
        // The task is added before execution so that a resume lookup can find it as soon as it may
        // start running.
        addRequest(task);
        executor.execute(task);
    }
}
