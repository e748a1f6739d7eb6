/*
 * Holds the listener and the resolved screen as plain fields between a subclass's handle() and
 * dispatch(); dispatch reads each field once before checking it. dispatch only ever calls onResult
 * and nothing here calls onError, so an error has to be reported through getListener().
 */
package com.dranetor.consumer.deeplink;

import com.dranetor.consumer.BaseFragment;

/**
 * Base of the deep-link handlers: handle() resolves the link's path segments to a screen, stores
 * it with setResult and calls dispatch, which hands a resolved screen to the listener.
 */
public abstract class PathHandler {
    private PathListener listener;
    private BaseFragment result;

    public abstract void handle();

    public final void setListener(PathListener listener) {
        this.listener = listener;
    }

    public final PathListener getListener() {
        return this.listener;
    }

    public final void setResult(BaseFragment result) {
        this.result = result;
    }

    public final BaseFragment getResult() {
        return this.result;
    }

    /**
     * A null result (an unknown path) or a missing listener opens nothing.
     */
    public final void dispatch() {
        PathListener listener = this.listener;
        BaseFragment result = this.result;
        if (listener != null && result != null) {
            listener.onResult(result);
        }
    }
}
