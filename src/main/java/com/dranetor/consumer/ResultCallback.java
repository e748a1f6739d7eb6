package com.dranetor.consumer;

/**
 * Callback that receives a single result.
 */
public interface ResultCallback<T> {
    /**
     * Called once with the result, which may be null depending on the caller.
     */
    void onResult(T result);
}
