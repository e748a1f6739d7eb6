/*
 * Runs each job on one single-thread executor shared by every DatabaseTask, so jobs from all
 * subclasses run one at a time in submission order, off the main thread. A subclass ends its job
 * by passing a Message to handler. Delivery is then posted to the main looper, where deliver calls
 * onComplete or onFailure on whichever listener is set at that moment.
 */
package com.dranetor.consumer.database;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dranetor.consumer.error.ResponseException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One database job run off the main thread: execute picks fetch, insert, update or delete by the
 * request type. Subclasses report through handler with what 33 (success, obj = result) or 34
 * (failure); the data listener then hears of it on the main thread.
 */
public abstract class DatabaseTask {

    public enum RequestType {
        QUERY, INSERTION, UPDATION, DELETION
    }

    public interface DataListener<T> {
        void onFailure(ResponseException exception);

        void onComplete(T result);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DataListener dataListener;

    /**
     * Subclasses call handleMessage directly; delivery to the listener is posted to the main
     * thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            final Object result = msg.obj;
            // what and obj are copied out first, so the posted runnable does not depend on the
            // Message after handleMessage returns.
            mainHandler.post(() -> deliver(what, result));
        }
    };

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void deliver(int what, Object result) {
        // With no listener set, the outcome is dropped.
        DataListener listener = this.dataListener;
        if (listener == null) {
            return;
        }
        // Any other code, including 34 from execute, becomes onFailure with a new
        // ResponseException(500); obj is ignored on failure.
        if (what == 33) {
            listener.onComplete(result);
        } else {
            listener.onFailure(new ResponseException(500));
        }
    }

    public void execute(final RequestType type, final ValueHolder holder) {
        EXECUTOR.execute(() -> {
            try {
                // A null type throws here and is reported as a failure by the catch below.
                switch (type) {
                    case QUERY:
                        fetch(holder);
                        break;
                    case INSERTION:
                        insert(holder);
                        break;
                    case UPDATION:
                        update(holder);
                        break;
                    case DELETION:
                        delete(holder);
                        break;
                }
            } catch (RuntimeException e) {
                Message msg = new Message();
                msg.what = 34;
                handler.handleMessage(msg);
            }
        });
    }

    public abstract void fetch(ValueHolder valueHolder);

    public abstract void insert(ValueHolder valueHolder);

    public abstract void update(ValueHolder valueHolder);

    public abstract void delete(ValueHolder valueHolder);
}
