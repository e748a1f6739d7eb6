package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.DueTestResponse;

import h.y.c.i_2;

import org.jetbrains.annotations.NotNull;

/**
 * Bridges generic {@link BaseRequest.Listener} callbacks to the {@link DueTestLoader.DueTestCallback}
 * interface.
*/
public final class DueTestResponseCallback implements BaseRequest.Listener<DueTestResponse> {
    /**
     * Null is allowed; each handler checks it before delegating.
     */
    final DueTestLoader.DueTestCallback callback;

    DueTestResponseCallback(DueTestLoader.DueTestCallback callback) {
        this.callback = callback;
    }

    /**
     * The response is passed through unchanged, with no check for empty content.
     */
    @Override
    public void onResponse(@NotNull DueTestResponse response) {
        i_2.f(response, "response");
        DueTestLoader.DueTestCallback delegate = callback;
        if (delegate != null) {
            delegate.onDueTestsLoaded(response);
        }
    }

    /**
     * A failure with no callback set is silently dropped.
     */
    @Override
    public void onFailure(@NotNull ResponseException exception) {
        i_2.f(exception, "exception");
        DueTestLoader.DueTestCallback delegate = callback;
        if (delegate != null) {
            delegate.onDueTestsError(exception);
        }
    }
}
